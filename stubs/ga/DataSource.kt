package ga

/** The task SDK's data source type under its shortened name. */
typealias DataSource = datasource.DataSource
