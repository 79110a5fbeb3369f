/*
 * One tweened public float field, stored as its name, start value and target value.
 */
package ni.tweener;

public class ParamHolder 
{
	public String m_paramName;
	public float initialValue;
	public float m_endValue;
		
}
