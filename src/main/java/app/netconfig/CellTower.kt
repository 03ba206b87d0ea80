package app.netconfig

/** The serving cell of a device connection. */
class CellTower
