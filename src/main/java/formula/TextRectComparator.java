/*
 * Orders TEXT_RECT objects by top and then by left, both in descending order, so the rectangle
 * with the larger top sorts first.
 */
package formula;

import com.valroro.iphone.TEXT_RECT;

import java.util.Comparator;

final class TextRectComparator implements Comparator
{
	@Override
	public final int compare(Object a, Object b)
	{
		return compareTopLeft((TEXT_RECT)a, (TEXT_RECT)b);
	}
	
	private final static int compareTopLeft(TEXT_RECT a, TEXT_RECT b)
	{
		int result;
	    // For example, tops of 10 and 20 give 1, which places the rectangle with top 20 first.
	    // Equal tops fall through to the same comparison on left.
	    if(a.top < b.top)
	    	result = 1;
	    else if(a.top > b.top)
	   		result = -1;
	    else
	    {
	    	if(a.left < b.left)
	    		result = 1;
	    	else if(a.left > b.left)
	       		result = -1;
	       	else
	    		result = 0;
	    }
	    
		return result;
	}
}
