/*
 * Wraps an Android Bundle as CommandParameters, handing it unchanged to the base class.
 */
package app.sdk

import android.os.Bundle

class BundleCommandParameters(bundle: Bundle) : CommandParameters(bundle)
