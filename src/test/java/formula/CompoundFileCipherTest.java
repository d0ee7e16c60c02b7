package formula;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompoundFileCipherTest {

    private static final String PASSWORD = "Secret1";

    /**
     * A password-protected binary document: the RC4 header (version, salt, encrypted verifier and
     * its hash) in one stream and a document stream whose body after the 68-byte fixed header is
     * RC4-encrypted, both in a compound file. The file is read back through CompoundFile, the
     * header through ByteBlockNode, and the body decrypted through DocumentCipher.
     */
    @Test
    public void readsEncryptedDocumentFromCompoundFile() throws Exception {
        byte[] salt = new byte[16];
        for (int i = 0; i < 16; i++) salt[i] = (byte) (31 * i + 7);
        byte[] key = rc4Key(PASSWORD, salt, 0);
        byte[] verifier = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        byte[] sealed = rc4(key, concat(verifier, MessageDigest.getInstance("MD5").digest(verifier)));

        byte[] header = new byte[4 + 48];
        header[0] = 1;
        header[2] = 1;
        System.arraycopy(salt, 0, header, 4, 16);
        System.arraycopy(sealed, 0, header, 20, 32);

        byte[] plain = new byte[512];
        for (int i = 0; i < plain.length; i++) plain[i] = (byte) (i * 13 + 1);
        byte[] onDisk = rc4(key, plain);
        System.arraycopy(plain, 0, onDisk, 0, 68);

        LookupTable2 doc = CompoundFile.newDocument();
        DataNode body = doc.createEntry(new StringValue("WordDocument"));
        body.setData(onDisk, onDisk.length, false);
        DataNode table = doc.createEntry(new StringValue("1Table"));
        table.setData(header, header.length, false);
        body.right = table;
        doc.root = body;
        ByteArrayWriter out = new ByteArrayWriter(0);
        assertTrue(CompoundFile.writeDocument(out, doc, new ValueSlot2()));
        IntHolder2 fileLength = new IntHolder2(0);
        byte[] file = out.toByteArray(fileLength);
        assertEquals(0xd0, file[0] & 0xff);
        assertEquals(0, fileLength.value % 512);

        LookupTable2 read = CompoundFile.readDocument(new ByteArraySource(file, fileLength.value), new ValueSlot2());
        assertNotNull(read);
        IntHolder2 length = new IntHolder2(0);
        byte[] headerBytes = read.findData(new StringValue("\\1Table"), length);
        ByteBlockNode rc4Header = new ByteBlockNode();
        assertTrue(rc4Header.readFrom(new ByteArraySource(headerBytes, length.value)));
        byte[] stored = read.findData(new StringValue("\\WordDocument"), length);
        assertEquals(512, length.value);
        assertNull(read.findData(new StringValue("\\Missing"), length));

        DocumentCipher cipher = new DocumentCipher(new CipherInfo(4), rc4Header);
        byte[] blockKey = cipher.readBytes(new StringValue(PASSWORD), 0);
        byte[] opened = Arrays.copyOf(stored, 512);
        cipher.transform(blockKey, 0, 512, opened, 0, stored, 0, 0);
        assertArrayEquals(plain, opened);

        // The right password turns the stored verifier into one whose MD5 is the stored hash.
        byte[] check = new byte[32];
        cipher.transform(blockKey, 0, 32, check, 0, concat(rc4Header.key, rc4Header.mac), 0, 2);
        assertArrayEquals(Arrays.copyOfRange(check, 16, 32),
                MessageDigest.getInstance("MD5").digest(Arrays.copyOf(check, 16)));

        byte[] wrongKey = cipher.readBytes(new StringValue("secret1"), 0);
        byte[] wrong = Arrays.copyOf(stored, 512);
        cipher.transform(wrongKey, 0, 512, wrong, 0, stored, 0, 0);
        assertFalse(Arrays.equals(plain, wrong));
    }

    /**
     * The CryptoAPI form of the encryption info (version, flags, header, verifier with a SHA-1
     * hash) read through EncryptionParams: the key DocumentCipher derives from the right password
     * opens the verifier.
     */
    @Test
    public void cryptoApiKeyOpensVerifier() throws Exception {
        byte[] salt = new byte[16];
        for (int i = 0; i < 16; i++) salt[i] = (byte) (5 * i + 3);
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        sha1.update(salt);
        byte[] h0 = sha1.digest(PASSWORD.getBytes(StandardCharsets.UTF_16LE));
        sha1.update(h0);
        byte[] key = Arrays.copyOf(sha1.digest(new byte[4]), 16);
        byte[] verifier = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);
        byte[] sealed = rc4(key, concat(verifier, MessageDigest.getInstance("SHA-1").digest(verifier)));

        ByteArrayWriter w = new ByteArrayWriter(0);
        CurrencyData.writeChar(w, 4);
        CurrencyData.writeChar(w, 2);
        CurrencyData.writeInt32(w, 0x04);
        CurrencyData.writeInt32(w, 36);
        int[] header = { 0x04, 0, 0x6801, 0x8004, 128, 1, 0, 0 };
        for (int v : header) CurrencyData.writeInt32(w, v);
        CurrencyData.writeChar(w, 'X');
        CurrencyData.writeChar(w, 0);
        CurrencyData.writeInt32(w, 16);
        CurrencyData.writeBytes(w, salt, 0, 16);
        CurrencyData.writeBytes(w, sealed, 0, 16);
        CurrencyData.writeInt32(w, 20);
        CurrencyData.writeBytes(w, sealed, 16, 20);
        IntHolder2 n = new IntHolder2(0);
        byte[] info = w.toByteArray(n);

        EncryptionParams params = new EncryptionParams();
        assertTrue(params.readFrom(new ByteArraySource(info, n.value)));
        assertEquals(0x6801, params.hashParams.algorithmId);
        DocumentCipher cipher = new DocumentCipher(new CipherInfo(4), params);
        byte[] derived = cipher.readBytes(new StringValue(PASSWORD), 0);
        byte[] opened = new byte[36];
        cipher.transform(derived, 0, 36, opened, 0,
                concat(params.ivParams.encryptedVerifier, params.ivParams.encryptedVerifierHash), 0, 2);
        assertArrayEquals(verifier, Arrays.copyOf(opened, 16));
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(verifier), Arrays.copyOfRange(opened, 16, 36));
    }

    /** A stream of 4096 bytes or more goes to regular sectors, a smaller one to the mini stream. */
    @Test
    public void largeAndSmallStreamsRoundTrip() {
        LookupTable2 doc = CompoundFile.newDocument();
        byte[] big = new byte[5000];
        for (int i = 0; i < big.length; i++) big[i] = (byte) (i * 7);
        byte[] small = "hello".getBytes(StandardCharsets.US_ASCII);
        DataNode a = doc.createEntry(new StringValue("Workbook"));
        a.setData(big, big.length, false);
        DataNode b = doc.createEntry(new StringValue("Small"));
        b.setData(small, small.length, false);
        a.right = b;
        doc.root = a;
        ByteArrayWriter out = new ByteArrayWriter(0);
        assertTrue(CompoundFile.writeDocument(out, doc, new ValueSlot2()));
        IntHolder2 n = new IntHolder2(0);
        byte[] file = out.toByteArray(n);

        IntHolder2 len = new IntHolder2(0);
        byte[] got = CompoundFile.readCompoundBytes(new ByteArraySource(file, n.value), new StringValue("\\Workbook"), len, new ValueSlot2());
        assertArrayEquals(big, Arrays.copyOf(got, len.value));
        got = CompoundFile.readCompoundBytes(new ByteArraySource(file, n.value), new StringValue("\\Small"), len, new ValueSlot2());
        assertArrayEquals(small, Arrays.copyOf(got, len.value));

        byte[] broken = Arrays.copyOf(file, n.value);
        broken[0] = 0;
        assertNull(CompoundFile.readDocument(new ByteArraySource(broken, broken.length), new ValueSlot2()));
    }

    /** The list and stream rules the readers rest on. */
    @Test
    public void helperListAndStreamRules() {
        ValueList list = CurrencyData.newDefault();
        StringValue a = new StringValue("a");
        StringValue b = new StringValue("b");
        CurrencyData.addItem(list, a, true);
        CurrencyData.insertAt(list, b, 0, false);
        assertEquals(2, CurrencyData.sizeOf(list));
        assertEquals(b, CurrencyData.itemAt(list, 0));
        assertNull(CurrencyData.itemAt(list, 2));
        assertEquals(2, a.refCount);
        StringValue removed = CurrencyData.removeAt(list, 1, true);
        assertEquals(a, removed);
        assertEquals(1, a.refCount);
        CurrencyData.releaseList(list);
        assertEquals(0, CurrencyData.sizeOf(list));
        assertEquals(0, b.refCount);

        ByteArrayWriter w = new ByteArrayWriter(0);
        assertTrue(CurrencyData.writeByte(w, (byte) 0x81) && CurrencyData.writeChar(w, 0xfffe)
                && CurrencyData.writeInt32(w, -2) && CurrencyData.writeDouble(w, 1.5));
        IntHolder2 n = new IntHolder2(0);
        byte[] bytes = w.toByteArray(n);
        assertEquals(15, n.value);
        assertEquals((byte) 0xfe, bytes[1]);
        ByteArraySource r = new ByteArraySource(bytes, n.value);
        assertEquals(0x81, CurrencyData.readUnsignedByte(r));
        assertEquals('\ufffe', CurrencyData.readChar(r));
        assertEquals(-2, CurrencyData.readInt32(r));
        assertEquals(1.5, CurrencyData.readDouble(r), 0);
        assertFalse(CurrencyData.readBytes(r, new byte[1], 0, 1, false));

        // Builders that walk from the low end put each piece in front.
        TextBuffer digits = CurrencyData.newBuilder();
        for (int v = 305; v > 0; v /= 10) CurrencyData.prependChar(digits, (char) ('0' + v % 10));
        CurrencyData.appendChar(digits, '!');
        assertEquals("305!", digits.toString());
        ValueHolder ref = new ValueHolder(CurrencyData.newBuilderFromElc(new StringValue("A1"), false));
        CurrencyData.prependChar(ref, '!');
        CurrencyData.prependString(ref, "Sheet1");
        CurrencyData.appendChar(ref, ';');
        assertEquals("Sheet1!A1;", ref.value.toString());
    }

    private static byte[] rc4Key(String password, byte[] salt, int block) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] h0 = md5.digest(password.getBytes(StandardCharsets.UTF_16LE));
        for (int i = 0; i < 16; i++) {
            md5.update(h0, 0, 5);
            md5.update(salt);
        }
        byte[] h1 = md5.digest();
        md5.update(h1, 0, 5);
        md5.update(new byte[] { (byte) block, 0, 0, 0 });
        return md5.digest();
    }

    private static byte[] rc4(byte[] key, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("ARCFOUR");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
        return c.doFinal(data);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
