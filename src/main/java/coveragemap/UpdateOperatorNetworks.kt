package coveragemap

import meteor.test.and.grade.internet.connection.speed.feature.coveragemap.domain.OperatorNetwork

/** The operators to choose from, "All" first, as the server listed them. */
data class UpdateOperatorNetworks(
    val networks: List<OperatorNetwork>,
) : CoverageMapTransition()
