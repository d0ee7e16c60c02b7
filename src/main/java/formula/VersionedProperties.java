/*
 * Reads and writes a PayloadRecord in the layout that matches a file version. readVersioned stores
 * the version and picks a reader by version threshold. writeVersioned uses the stored version to
 * pick the matching writer, so a record is written back in the same form it was read.
 */
package formula;

public final class VersionedProperties extends DocumentLayoutHelper {
    private int version = 0;
    public PayloadRecord props = null;

    public VersionedProperties() {
        this.version = 0;
        this.props = new PayloadRecord();
    }

    @Override
    public final void onReleased() {
        if (this.props != null) {
            this.props.release();
            this.props = null;
        }
    }

    // the record layout depends on the file version it was read from
    public final boolean readVersioned(ByteArraySource fibData, int iVersion) {
        // The version is stored before any read, so it is kept even when the read fails.
        // Thresholds are checked from the highest down: 674 and above use the payload reader,
        // 616-673 the extended header, 594-615 the header, 544-593 readFromStream, and 500-543
        // readShape. Below 500 the method fails. For example, version 600 takes readHeader.
        this.version = iVersion;
        if (iVersion >= 674) {
            if (!this.props.readPayload(fibData, iVersion)) {
                return false;
            }
        } else {
            if (iVersion >= 616) {
                if (!this.props.readExtendedHeader(fibData)) {
                    return false;
                }
            } else if (iVersion >= 594) {
                if (!this.props.readHeader(fibData)) {
                    return false;
                }
            } else if (iVersion >= 544) {
                if (!this.props.readFromStream(fibData)) {
                    return false;
                }
            } else {
                if (iVersion < 500) {
                    return false;
                }
                if (!this.props.readShape(fibData)) {
                    return false;
                }
            }
        }
        return true;
    }

    public final boolean writeVersioned(ByteArrayWriter byteArrayWriter) {
        // Version 0, the value before any read, is treated like 674 and above, so a fresh object
        // writes the full payload. Any other version below 500 returns false without writing.
        if (this.version == 0 || this.version >= 674) {
            if (!this.props.writePayload(byteArrayWriter)) {
                return false;
            }
        } else {
            if (this.version >= 616) {
                if (!this.props.writeExtendedHeader(byteArrayWriter)) {
                    return false;
                }
            } else if (this.version >= 594) {
                if (!this.props.writeHeader(byteArrayWriter)) {
                    return false;
                }
            } else if (this.version >= 544) {
                if (!this.props.writeToStream(byteArrayWriter)) {
                    return false;
                }
            } else {
                if (this.version < 500) {
                    return false;
                }
                if (!this.props.writeShape(byteArrayWriter)) {
                    return false;
                }
            }
        }
        return true;
    }
}
