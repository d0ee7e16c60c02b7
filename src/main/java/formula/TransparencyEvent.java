/*
 * Popup event about transparency for a colour target. show builds a SHOW event and posts it on the
 * bus, which is fetched once when the class initializes.
 */
package formula;

public class TransparencyEvent extends ObjectHolder
{
    private static EventBus bus;
    public final boolean    useTransparency;
    public final ColourTarget eventType;

    static
    {
        // The bus is set during class initialization, so it is in place before any call to show.
        bus = EventBus.getInstance();
        new TransparencyEvent(PopupAction.DISMISS, null, false);
    }

    private TransparencyEvent(PopupAction kind, ColourTarget eventType, boolean useTransparency)
    {
        super(kind);
        this.eventType = eventType;
        this.useTransparency = useTransparency;
    }

    public static void show(ColourTarget eventType, boolean enabled)
    {
        bus.post(new TransparencyEvent(PopupAction.SHOW, eventType, enabled));
    }

    public String toString()
    {
        StringBuilder sb = describe();

        // Requires a non-null eventType; an event built with a null target throws here.
        sb.append("::eventType=").append(eventType.name());
        sb.append("::useTransparency=").append(useTransparency);
        return sb.toString();
    }
}
