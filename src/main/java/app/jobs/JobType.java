/*
 * Two job kinds, JOB_RESULT and VIDEO, plus a shared EnumCompanion instance.
 */
package app.jobs;

public enum JobType
{
	JOB_RESULT, VIDEO;

	public static final EnumCompanion Companion = new EnumCompanion();
}
