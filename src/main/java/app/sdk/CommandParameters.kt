package app.sdk

import android.os.Bundle

/**
 * Bundle wrapper for command parameters.
 */
abstract class CommandParameters(val bundle: Bundle)
