package v4;

/** Stand-in for a Play services internal (shortened name): a call queued on the API client. */
public class ApiCall {
}
