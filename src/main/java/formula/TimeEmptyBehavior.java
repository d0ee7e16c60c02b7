/*
 * StringVariable subclass whose read, write and count all pass straight to the base class, adding
 * no fields of its own.
 */
package formula;

final class TimeEmptyBehavior extends StringVariable {
    public TimeEmptyBehavior() {
    }

    @Override
    public final boolean readBody(ByteArraySource byteArraySource, IdCounter idCounter) {
        return super.readBody(byteArraySource, idCounter);
    }

    @Override
    public final int getCount() {
        return super.getCount();
    }

    @Override
    public final boolean writeBody(ByteArrayWriter byteArrayWriter, IdCounter idCounter) {
        return super.writeBody(byteArrayWriter, idCounter);
    }
}
