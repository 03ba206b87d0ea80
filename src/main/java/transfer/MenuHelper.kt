package transfer

/**
 * An upload the server answered with a status of 300 or above.
 */
class MenuHelper(val responseCode: Int) : TaskType()
