/*
 * Formats milliseconds as two-digit minutes:seconds; the modulo drops hours, so 3,725,000 ms gives
 * 02:05.
 */
package ni.utils;

public class TimeUtils 
{
	public static String millisToMinusteSeconds(long millis)
	{
		int seconds = (int)(millis/1000)%60;
		int minutes = (int)((millis/(1000*60))%60);
		
		String s= "";
		if( seconds<10)
		{
			s += "0"+seconds;
		}
		else
			s+=seconds;
		
		String m="";
		if( minutes <10)
		{
			m += "0"+minutes;
		}
		else
			m+=minutes;
		
		
		
		return m +":"+ s;
	}
}
