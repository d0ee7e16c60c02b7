package beltaNix.android.telephony;

/**
 * Base of the CdmaCellLocation wrapper, standing for android.telephony.CellLocation.
 */
public class CellLocation {
}
