package coveragemap

/** The operator list could not be loaded; the view offers a retry. */
object OperatorNetworksFailed : CoverageMapTransition()
