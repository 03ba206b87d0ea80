/*
 * Defines the SDK's checked exception, which keeps its message in its own field as well as in the
 * standard Throwable message, and holds a set of fixed message texts visible to subclasses and the
 * rest of the package.
 */
package com.raltatia.sdk.framework;

public class TUException extends Exception {
    /**
     * Message read by getException; the no-argument constructor sets it to "Exception", and the
     * other constructor sets it to the given text, including null.
     */
    String exception;

    protected static final String ConfigMissingException = "SDKConfig is null. Please add valid SDKConfig.";
    protected static final String DefaultAPIKeyException = "Your TUT API Key is an invalid API key. Please initialize with a valid API key.";
    protected static final String InitializationException = "Initialization Exception. Please initialize the SDK.";
    protected static final String InvalidContextException = "Context passed into SDK is missing or not an application context.";
    protected static final String InvalidAPIKeyException = "Missing API key. Please initialize with a valid API key.";
    protected static final String SDKAlreadyInitializedException = "SDK has already been initialized. Please set the configuration before calling initialize methods.";
    protected static final String ApplicationMissingException = "Missing application reference. Please initialize with application reference.";
    protected static final String IvalidCertificateFormat = "The Certificate provided failed during Base64 decode.";
    protected static final String CertificateException = "The Certificate provided is not a valid Base64 encoded certificate.";
    protected static final String CertificateExpiredException = "The Certificate provided has already expired. Please check the validity of the provided certificate.";
    protected static final String CertificateNotYetValidException = "The Certificate provided is not valid yet.";
    /**
     * Both this text and the service class-name text contain %s placeholders; this one needs two
     * arguments when passed to String.format, the other needs one.
     */
    protected static final String ServiceMissingException = "Missing %s declaration. Please add the '%s' to your app manifest.";
    protected static final String ServiceClassNameException = "The service name must be AnaSDKService but instead it is %s.";
    protected static final String SecurityCheckException = "Device has failed security check.";
    protected static final String InvalidServiceException = "The Service passed is NULL or is not extending AnaSDKService.class.";
    protected static final String DeviceNotRegisteredException = "This device is currently not registered. Please register the SDK using the API call provided to continue.";
    protected static final String OutOfBoundsException = "Specified value is below minimum or above maximum threshold. See the Documentation for help.";
    protected static final String DeviceNotSupported = "This device is currently not supported.";

    /**
     * Only sets the custom field, so getMessage() stays null while getException() returns
     * "Exception".
     */
    public TUException() { exception = "Exception";}

    public TUException(String msg) {
        super(msg);
        exception = msg;
    }

    /**
     * Returns the custom field rather than getMessage(); the two differ only for the no-argument
     * constructor.
     */
    public String getException() {
        return exception;
    }

}
