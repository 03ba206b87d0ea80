package jobresults

import database.DatabaseTable
import datasource.DataSource

/** Job results kept in one table of the SDK's database. */
class DatabaseJobResultRepository(val database: DataSource, val table: DatabaseTable)
