package com.pelvaro.MAM.Android.ManagedApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** The demo licence record: the activation PIN and the time (ms) the licence expires. */
class LicenseData
{
    String pin;
    long expiresAt;

    byte[] toBytes() throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(pin == null ? "" : pin);
        out.writeLong(expiresAt);
        out.flush();
        return bytes.toByteArray();
    }

    static LicenseData fromBytes(byte[] data) throws IOException
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        LicenseData licenseData = new LicenseData();
        licenseData.pin = in.readUTF();
        licenseData.expiresAt = in.readLong();
        return licenseData;
    }
}
