/*
 * Contract for table types: each one exposes its name.
 */
package schema

/**
 * A table of the SDK's database, known by its name.
 */
interface TableDefinition {
    val tableName: String
}
