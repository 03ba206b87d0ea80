package servicestate

/** The service state and the 5G values read with it (null when unknown). */
data class ServiceStateDetail(val state: Int, val asuLevel: Int?, val level: Int?, val linkQuality: Int?)
