package com.bridetra.alone.ssp.util;

public final class Flags
{

	public static final boolean ENABLED = true;

}
