/*
 * Holds a typed variant value and writes it to a binary output. isValid writes a header made of
 * the type code and a zero character, and validateType then writes the payload. For many codes the
 * payload is empty; for others it comes from the field that matches the type. The success of each
 * write feeds one boolean, and once a write fails the later writes in the chain are skipped and
 * false is returned. onReleased releases the string, stream and storage fields and sets them to
 * null, so a second release finds nothing to release.
 */
package formula;

final class VariantValue extends DocumentLayoutHelper {

    /**
     * The type decides which of the fields below validateType reads; it starts empty, which writes
     * no payload.
     */
    public VariantType type = VariantType._vt_empty;
    /**
     * Written only for the i2 type.
     */
    public short shortValue = 0;
    /**
     * Written only for the i4 type.
     */
    public int intValue = 0;
    /**
     * Read for the bstr and lpstr types, so it must be set for them.
     */
    public StringField stringValue = null;
    private char charValue = 0;
    /**
     * Read for the filetime type, so it must be set for it.
     */
    public RangeMatcher streamValue = null;
    /**
     * Read for the cf type, so it must be set for it.
     */
    public ByteArrayField storageValue = null;
    /**
     * Checked first for every vector type, so it must be set for them.
     */
    private FlagRecord4 vectorReader = null;
    private ValueList context = null;

    public VariantValue() {
        type = VariantType._vt_empty;
        shortValue = 0;
        intValue = 0;
        stringValue = null;
        streamValue = null;
        storageValue = null;
        vectorReader = null;
        charValue = 0;
        context = null;
    }

    @Override
    public final void onReleased() {
        if (stringValue != null) {
            stringValue.release();
            stringValue = null;
        }
        if (streamValue != null) {
            streamValue.release();
            streamValue = null;
        }
        if (storageValue != null) {
            storageValue.release();
            storageValue = null;
        }
        CurrencyData.releaseValues((ValueList) null);
    }

    /**
     * Although named as a check, this writes to the output, and it returns true only when the
     * header and the payload were all written.
     */
    public final boolean isValid(BinaryOutput p_output, boolean p_word_aligned) {
        boolean bResult = CurrencyData.writeChar(p_output, (char) type.value);
        if (bResult)
            bResult = CurrencyData.writeChar(p_output, (char) 0);
        if (bResult)
            bResult = validateType(p_output, p_word_aligned);
        return bResult;
    }

    private boolean validateType(BinaryOutput p_output, boolean p_word_aligned) {
        boolean bResult = true;

        switch (type) {
            // These codes add no payload, so only the two-character header is written for them.
            case _vt_empty:
            case _vt_null:
            case _vt_r4:
            case _vt_r8:
            case _vt_cy:
            case _vt_date:
            case _vt_error:
            case _vt_decimal:
            case _vt_i1:
            case _vt_ui1:
            case _vt_ui2:
            case _vt_ui4:
            case _vt_i8:
            case _vt_ui8:
            case _vt_int:
            case _vt_uint:
            case _vt_lpwstr:
            case _vt_blob:
            case _vt_stream:
            case _vt_storage:
            case _vt_streamed_object:
            case _vt_stored_object:
            case _vt_blob_object:
            case _vt_clsid:
            case _vt_versioned_stream:
                break;
            case _vt_i2:
                // An i2 payload is the short followed by a zero character.
                bResult = CurrencyData.writeShort(p_output, shortValue);
                if (bResult)
                    bResult = CurrencyData.writeChar(p_output, (char) 0);
                break;
            case _vt_i4:
                bResult = CurrencyData.writeInt(p_output, intValue);
                break;
            case _vt_bool:
                // The bool payload is written from a zero value rather than from a field, and a
                // zero character follows it.
                bResult = CurrencyData.writeBoolean(p_output, (char) 0);
                if (bResult)
                    bResult = CurrencyData.writeChar(p_output, (char) 0);
                break;
            case _vt_bstr:
            case _vt_lpstr:
                // Strings follow the alignment flag given to isValid; the nested calls for vector
                // elements below pass false.
                bResult = stringValue.write(p_output, p_word_aligned);
                break;
            case _vt_filetime:
                bResult = streamValue.write(p_output);
                break;
            case _vt_cf:
                bResult = storageValue.write(p_output);
                break;
            // Array codes write no payload.
            case _vt_array_vt_i2:
            case _vt_array_vt_i4:
            case _vt_array_vt_r4:
            case _vt_array_vt_r8:
            case _vt_array_vt_cy:
            case _vt_array_vt_date:
            case _vt_array_vt_bstr:
            case _vt_array_vt_error:
            case _vt_array_vt_bool:
            case _vt_array_vt_variant:
            case _vt_array_vt_decimal:
            case _vt_array_vt_i1:
            case _vt_array_vt_ui1:
            case _vt_array_vt_ui2:
            case _vt_array_vt_ui4:
            case _vt_array_vt_int:
            case _vt_array_vt_uint:
                switch (type) {
                    case _vt_array_vt_int:
                    case _vt_array_vt_uint:
                }
                break;
            case _vt_vector_vt_i2:
            case _vt_vector_vt_i4:
            case _vt_vector_vt_r4:
            case _vt_vector_vt_r8:
            case _vt_vector_vt_cy:
            case _vt_vector_vt_date:
            case _vt_vector_vt_error:
            case _vt_vector_vt_bool:
            case _vt_vector_vt_i1:
            case _vt_vector_vt_ui1:
            case _vt_vector_vt_ui2:
            case _vt_vector_vt_ui4:
            case _vt_vector_vt_i8:
            case _vt_vector_vt_ui8:
            case _vt_vector_vt_bstr:
            case _vt_vector_vt_lpstr:
            case _vt_vector_vt_lpwstr:
            case _vt_vector_vt_filetime:
            case _vt_vector_vt_cf:
            case _vt_vector_vt_clsid:
            case _vt_vector_vt_variant:
                // Vector types run the flag check first. Its result then gates every element,
                // because each && skips the element's write once a failure has occurred.
                bResult = vectorReader.checkFlag(p_output);
                int iLen = CurrencyData.size((ArgList) null);
                for (int i = 0; i < iLen; i++) {
                    VariantValue value = (VariantValue) CurrencyData.getItem((ArgList) null, i);
                    switch (type) {
                        // A variant element writes its own type header through isValid, while a
                        // typed element writes only its payload through validateType.
                        case _vt_vector_vt_variant:
                            bResult = (bResult) && value.isValid(p_output, false);
                            break;
                        case _vt_vector_vt_i2:
                        case _vt_vector_vt_i4:
                        case _vt_vector_vt_r4:
                        case _vt_vector_vt_r8:
                        case _vt_vector_vt_cy:
                        case _vt_vector_vt_date:
                        case _vt_vector_vt_error:
                        case _vt_vector_vt_bool:
                        case _vt_vector_vt_i1:
                        case _vt_vector_vt_ui1:
                        case _vt_vector_vt_ui2:
                        case _vt_vector_vt_ui4:
                        case _vt_vector_vt_i8:
                        case _vt_vector_vt_ui8:
                        case _vt_vector_vt_bstr:
                        case _vt_vector_vt_lpstr:
                        case _vt_vector_vt_lpwstr:
                        case _vt_vector_vt_filetime:
                        case _vt_vector_vt_cf:
                        case _vt_vector_vt_clsid:
                            bResult = (bResult) && value.validateType(p_output, false);
                    }
                }
                break;
            // An unknown code writes nothing more and fails.
            default:
                bResult = false;
                break;
        }
        return bResult;
    }

}
