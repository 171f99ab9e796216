/*
 * Logging contract with five levels, log, info, warn, error and fatal, each taking a message alone
 * or with a tag. It also declares time and timeEnd, which both take a name.
 */
package com.calbeto.util.log.api;

public interface ILogService {
	public void log( String message );
	public void log( String tag, String message );
	
	public void info( String message );
	public void info( String tag, String message );
	
	public void warn( String message );
	public void warn( String tag, String message );
	
	public void error( String message );
	public void error( String tag, String message );
	
	public void fatal( String message );
	public void fatal( String tag, String message );
	
	public void time( String name );
	public void timeEnd( String name );
}
