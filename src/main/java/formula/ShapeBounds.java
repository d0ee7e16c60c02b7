/*
 * Holds five boolean flags and an optional pair of endpoints with a layout reference, and
 * serializes only flagA and the endpoints. The endpoint pair is created on demand by setCorners,
 * copyTo or read. copyTo releases it when the source has none, and read releases it when the
 * stream has none, so one EndpointPair object is reused across updates.
 */
package formula;

final class ShapeBounds extends DocumentLayoutHelper
{
    public boolean flagA;
    public boolean flagB;
    public boolean flagC;
    public boolean flagD;
    public boolean flagE;
    public EndpointPair endpoints;
    /**
     * This class does not copy, serialize or release it.
     */
    public ManualLayout layout;

    public ShapeBounds()
    {
        this.flagA = false;
        this.flagB = false;
        this.flagC = false;
        this.flagD = false;
        this.flagE = false;
        this.endpoints = null;
        this.layout = null;
    }

    @Override
    public final void onReleased()
    {
        if (this.endpoints != null)
        {
            this.endpoints.release();
            this.endpoints = null;
        }
    }

    public final void setCorners(double x1, double y1, double x2, double y2)
    {
        // Creates the pair on first use, then overwrites both corners in place.
        this.endpoints = (this.endpoints == null) ? new EndpointPair() : this.endpoints;
        this.endpoints.setStart(x1, y1);
        this.endpoints.setEnd(x2, y2);
    }

    /**
     * The endpoint pair is deep-copied into the target's own object, never shared.
     */
    public final void copyTo(ShapeBounds other)
    {
        other.flagA = this.flagA;
        other.flagB = this.flagB;
        other.flagC = this.flagC;
        other.flagD = this.flagD;
        other.flagE = this.flagE;
        if (this.endpoints != null)
        {
            other.endpoints = (other.endpoints == null) ? new EndpointPair() : other.endpoints;
            this.endpoints.copyTo(other.endpoints);
        }
        else if (other.endpoints != null)
        {
            other.endpoints.release();
            other.endpoints = null;
        }
    }

    public final int getSerializedSize()
    {
        // Matches write: one byte each for flagA and the presence flag, plus 32 more when
        // endpoints are written.
        return (this.endpoints != null) ? 34 : 2;
    }

    public final boolean read(DataReader reader, SlideContext context)
    {
        this.flagA = CurrencyData.readBoolean(reader);
        // The presence flag decides whether endpoints are read into a reused pair or any existing
        // pair is dropped.
        if (CurrencyData.readBoolean(reader))
        {
            this.endpoints = (this.endpoints == null) ? new EndpointPair() : this.endpoints;
            this.endpoints.read(reader);
        }
        else if (this.endpoints != null)
        {
            this.endpoints.release();
            this.endpoints = null;
        }
        return true;
    }

    public final boolean write(BinaryOutput writer, SlideContext context)
    {
        boolean ok = (CurrencyData.writeBoolean(writer, this.flagA) ? 1 : 0) != 0;
        ok = ok && CurrencyData.writeBoolean(writer, this.endpoints != null);
        if (this.endpoints != null)
        {
            ok = ok && this.endpoints.write(writer);
        }
        return ok;
    }
}
