package formula;

/**
 * Wrapper around an XML element. The private constructor forces creation through create, so every
 * instance is initialized.
 */
final class ContainerWrapper extends ColorTransforms
{
    private ContainerWrapper(XmlElement sourceNode)
    {
        super(sourceNode);
    }

    @Override
    public final void onReleased()
    {
    }

    /**
     * Creates an instance of ContainerWrapper for the given node and initializes it.
     * 
     * @param sourceNode node the wrapper is created for
     * @param flushParams parameters passed to the initialization
     * @return a new initialized instance of ContainerWrapper object
     */
    public static ContainerWrapper create(XmlElement sourceNode, ShapeContext flushParams)
    {
        ContainerWrapper textProps = new ContainerWrapper(sourceNode);
        textProps.initialize(flushParams);
        return textProps;
    }

    /**
     * Adds nothing to the base behavior.
     */
    @Override
    public final boolean readOption(LiteralValue optionNode, ShapeContext flushParams)
    {
        return super.readOption(optionNode, flushParams);
    }

    @Override
    public final boolean readComplex(XmlElement propsNode, ShapeContext flushParams)
    {
        return super.readComplex(propsNode, flushParams);
    }
}
