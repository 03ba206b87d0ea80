/*
 * Holds two strings in final fields, first and second, in the order passed.
 */
package app.monster;

public final class StringPair
{

	/**
	 * String tuple
	 */


	public final String first;
	public final String second;

	public StringPair(String str, String str2)
	{
		this.first = str;
		this.second = str2;
	}
}
