package com.google.android.material.datepicker

/** CalendarConstraints(start, end, validator, openAt, firstDayOfWeek): its constructor is private, so its Builder makes it. */
fun c_2(start: q_2?, end: q_2?, validator: CalendarConstraints.DateValidator?, openAt: q_2?, firstDayOfWeek: Int): CalendarConstraints {
    val builder = CalendarConstraints.Builder().setFirstDayOfWeek(firstDayOfWeek)
    start?.let { builder.setStart(it.month.timeInMillis) }
    end?.let { builder.setEnd(it.month.timeInMillis) }
    openAt?.let { builder.setOpenAt(it.month.timeInMillis) }
    validator?.let { builder.setValidator(it) }
    return builder.build()
}
