/*
 * Logs the current thread's stack at debug level under the given tag, one frame per line, each
 * written as class.method at line N.
 */
package ni.utils;

import android.util.Log;

public class Debug
{	
	public static void printStack( String tag)
	{		
		StackTraceElement []stack= Thread.currentThread().getStackTrace();
		
		String stackStr = "";
		for( int i = 0; i<stack.length; i++)
		{
			StackTraceElement el = stack[i];
			stackStr = stackStr + el.getClassName()+"."+el.getMethodName() +" at line "+el.getLineNumber()+"\n";
		}
		
		Log.d(tag, stackStr);
	}
}
