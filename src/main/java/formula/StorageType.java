/*
 * Storage entry kinds. The code is kept so that StreamRecord.isStream can compare a stored byte
 * with _stgty_stream.
 */
package formula;

public enum StorageType {
    _stgty_invalid(0),
    _stgty_storage(1),
    _stgty_stream(2),
    _stgty_lockbytes(3),
    _stgty_property(4),
    _stgty_root(5);
    final int code;

    private StorageType(int i) {
        this.code = i;
    }
}
