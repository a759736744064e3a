/*
 * Mutable pair of a text segment and an integer language value; toString prints "language: text",
 * for example "3: hello".
 */
package com.talvaro.ttsengine.autotts;

public class clsLanguageString {
	private String text;
	private int language;

	public clsLanguageString(String t, int l)
	{
		text = t;
		language = l;
	}
	public String getText()
	{
		return text;
	}
	public int getLanguage()
	{
		return language;
	}
	public String toString()
	{
		return language + ": " + text;
	}
	public void setLanguage(int l)
	{
		language = l;
	}
}
