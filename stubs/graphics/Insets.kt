package graphics

typealias Insets = androidx.core.graphics.Insets
