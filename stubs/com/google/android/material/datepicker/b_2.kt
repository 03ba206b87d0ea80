package com.google.android.material.datepicker

/** Material's CalendarConstraints.DateValidator under its shortened name. */
typealias b_2 = CalendarConstraints.DateValidator
