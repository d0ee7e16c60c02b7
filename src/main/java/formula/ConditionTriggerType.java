/*
 * Maps trigger codes 0 to 2 to enum constants. fromValue returns the event trigger for any code
 * that matches none of them.
 */
package formula;

public enum ConditionTriggerType {
    TL_TCBT_Event(0),    //  Event trigger
    TL_TCBT_Call(1),
    TL_TCBT_OleVerb(2);   // Activation from  ole verb

	final int value;
	
	ConditionTriggerType(int value) {
	    this.value = value;
	}
	
	public static ConditionTriggerType fromValue(int value) {
	    
	    for (ConditionTriggerType v : ConditionTriggerType.values()) {
	        if (v.value == value) return v;
	    }
	    return TL_TCBT_Event;
	}
}
