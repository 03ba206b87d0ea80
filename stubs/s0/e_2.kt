package s0

/** AndroidX ViewDragHelper under its shortened name (members in androidx.activity's TaskRunnableInternals). */
typealias e_2 = androidx.customview.widget.ViewDragHelper
