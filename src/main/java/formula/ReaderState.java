/*
 * Holds a large block of public mutable state: chars, shorts, ints, flags, many IntSpan fields,
 * six PairBuffers, three TripleBuffers and a byte array. The constructor sets the flags, charI,
 * charEs through charEx, intX, intY, intEz, intEA and dataEy, none of which reset touches, creates
 * the buffers, and then calls reset. reset releases any existing IntSpan fields through the shared
 * releaseTables helper, allocates fresh ones and restores fixed starting numbers to the remaining
 * chars, shorts and ints. onReleased uses the same helper, then releases and nulls each buffer.
 * effectiveChar chooses between headerByte and charEt depending on charEs.
 */
package formula;

/**
 * Extends DocumentLayoutHelper and overrides its onReleased hook to free the spans and buffers
 * this object owns.
 */
public final class ReaderState extends DocumentLayoutHelper {
    /**
     * Starts at 0x00C1 in both the constructor and reset; effectiveChar returns it only while
     * charEs is '\0'.
     */
    public char headerByte;
    public char lastByte;
    public char curByte;
    public short shortA;
    /**
     * flagE through flagQ are cleared only in the constructor; reset leaves them as they are, so a
     * reset object keeps any flags set before it.
     */
    public boolean flagE;
    public boolean flagF;
    public boolean flagG;
    public boolean flagH;
    /**
     * Set to '\0' only in the constructor, like the flags around it.
     */
    public char charI;
    public boolean flagJ;
    public boolean flagK;
    public boolean flagL;
    public boolean flagM;
    public boolean flagN;
    public boolean flagO;
    public boolean flagP;
    public boolean flagQ;
    public char charR;
    public int intS;
    public byte byteT;
    public byte byteU;
    public char charV;
    public char charW;
    /**
     * intX and intY are zeroed in the constructor only; reset does not restore them.
     */
    public int intX;
    public int intY;
    /**
     * charZ through charC get their starting values in reset, not in the constructor.
     */
    public char charZ;
    public char charA;
    public char charB;
    public char charC;
    /**
     * shortD through shortM are restored by reset; shortA, declared earlier, is outside that group
     * and is not.
     */
    public short shortD;
    public short shortE;
    public short shortF;
    public short shortG;
    public short shortH;
    public short shortI;
    public short shortJ;
    public short shortK;
    public short shortL;
    public short shortM;
    /**
     * Each int from intN through intAm, including the three mask fields, is given a starting value
     * by reset.
     */
    public int intN;
    public int intO;
    public int intP;
    public int intQ;
    public int intR;
    public int intS2;
    public int intT;
    public int intU;
    public int intV;
    public int intW;
    public int intX2;
    /**
     * maskY, maskAb and maskAe each alternate with two plain ints and all restart at the same
     * value in reset.
     */
    public int maskY;
    public int intZ;
    public int intAa;
    public int maskAb;
    public int intAc;
    public int intAd;
    public int maskAe;
    public int intAf;
    public int intAg;
    public int intAh;
    public int intAi;
    public int intAj;
    public int intAk;
    public int intAl;
    public int intAm;
    /**
     * Every IntSpan field from tableAn through tableBL, cellDp included, is owned here: reset
     * allocates a new instance for each and releaseTables calls release on each and then nulls it.
     * After any reset each holds a fresh instance; after onReleased each is null.
     */
    public IntSpan tableAn;
    public IntSpan tableAo;
    public IntSpan tableAp;
    public IntSpan tableAq;
    public IntSpan tableAr;
    public IntSpan tableAs;
    public IntSpan tableAt;
    public IntSpan tableAu;
    public IntSpan tableAv;
    public IntSpan tableAw;
    public IntSpan tableAx;
    public IntSpan tableAy;
    public IntSpan tableAz;
    public IntSpan tableAA;
    public IntSpan tableAB;
    public IntSpan tableAC;
    public IntSpan tableAD;
    public IntSpan tableAE;
    public IntSpan tableAF;
    public IntSpan tableAG;
    public IntSpan tableAH;
    public IntSpan tableAI;
    public IntSpan tableAJ;
    public IntSpan tableAK;
    public IntSpan tableAL;
    public IntSpan tableAM;
    public IntSpan tableAN;
    public IntSpan tableAO;
    public IntSpan tableAP;
    public IntSpan tableAQ;
    public IntSpan tableAR;
    public IntSpan tableAS;
    public IntSpan tableAT;
    public IntSpan tableAU;
    public IntSpan tableAV;
    public IntSpan tableAW;
    public IntSpan tableAX;
    public IntSpan tableAY;
    public IntSpan tableAZ;
    public IntSpan tableBa;
    public IntSpan tableBb;
    public IntSpan tableBc;
    public IntSpan tableBd;
    public IntSpan tableBe;
    public IntSpan tableBf;
    public IntSpan tableBg;
    /**
     * Handled exactly like the table fields around it: allocated in reset between intDo and intDq,
     * and released in releaseTables after tableBg.
     */
    public IntSpan cellDp;
    public IntSpan tableBh;
    public IntSpan tableBi;
    public IntSpan tableBj;
    public IntSpan tableBk;
    public IntSpan tableBl;
    public IntSpan tableBm;
    public IntSpan tableBn;
    public IntSpan tableBo;
    public IntSpan tableBp;
    public IntSpan tableBq;
    public IntSpan tableBr;
    public IntSpan tableBs;
    public IntSpan tableBt;
    public IntSpan tableBu;
    public IntSpan tableBv;
    public IntSpan tableBw;
    public IntSpan tableBx;
    public IntSpan tableBy;
    public IntSpan tableBz;
    public IntSpan tableBA;
    public IntSpan tableBB;
    public IntSpan tableBC;
    public IntSpan tableBD;
    public IntSpan tableBE;
    public IntSpan tableBF;
    public IntSpan tableBG;
    public IntSpan tableBH;
    public IntSpan tableBI;
    public IntSpan tableBJ;
    public IntSpan tableBK;
    public IntSpan tableBL;
    /**
     * intBM through intCJ are each set back to zero by reset, between the span allocations.
     */
    public int intBM;
    public int intBN;
    public int intBO;
    public int intBP;
    public int intBQ;
    public int intBR;
    public int intBS;
    public int intBT;
    public int intBU;
    public int intBV;
    public int intBW;
    public int intBX;
    public int intBY;
    public int intBZ;
    public int intCa;
    public int intCb;
    public int intCc;
    public int intCd;
    public int intCe;
    public int intCf;
    public int intCg;
    public int intCh;
    public int intCi;
    public int intCj;
    public int intCk;
    public int intCl;
    public int intCm;
    public int intCn;
    public int intCo;
    public int intCp;
    public int intCq;
    public int intCr;
    public int intCs;
    public int intCt;
    public int intCu;
    public int intCv;
    public int intCw;
    public int intCx;
    public int intCy;
    public int intCz;
    public int intCA;
    public int intCB;
    public int intCC;
    public int intCD;
    public int intCE;
    public int intCF;
    public int intCG;
    public int intCH;
    public int intCI;
    public int intCJ;
    /**
     * These three PairBuffers and the three starting at queueDw are created once in the
     * constructor and are not touched by reset, so their contents are kept across a reset;
     * onReleased releases and nulls them.
     */
    public PairBuffer queueCK;
    public PairBuffer queueCL;
    public PairBuffer queueCM;
    /**
     * intCN through intDv are zeroed by reset.
     */
    public int intCN;
    public int intCO;
    public int intCP;
    public int intCQ;
    public int intCR;
    public int intCS;
    public int intCT;
    public int intCU;
    public int intCV;
    public int intCW;
    public int intCX;
    public int intCY;
    public int intCZ;
    public int intDa;
    public int intDb;
    public int intDc;
    public int intDd;
    public int intDe;
    public int intDf;
    public int intDg;
    public int intDh;
    public int intDi;
    public int intDj;
    public int intDk;
    public int intDl;
    public int intDm;
    public int intDn;
    public int intDo;
    public int intDq;
    public int intDr;
    public int intDs;
    public int intDt;
    public int intDu;
    public int intDv;
    /**
     * Created in the constructor with queueCK, queueCL and queueCM and handled the same way in
     * onReleased.
     */
    public PairBuffer queueDw;
    public PairBuffer queueDx;
    public PairBuffer queueDy;
    /**
     * intDz through intEm are zeroed by reset, like the earlier int groups.
     */
    public int intDz;
    public int intDA;
    public int intDB;
    public int intDC;
    public int intDD;
    public int intDE;
    public int intDF;
    public int intDG;
    public int intDH;
    public int intDI;
    public int intDJ;
    public int intDK;
    public int intDL;
    public int intDM;
    public int intDN;
    public int intDO;
    public int intDP;
    public int intDQ;
    public int intDR;
    public int intDS;
    public int intDT;
    public int intDU;
    public int intDV;
    public int intDW;
    public int intDX;
    public int intDY;
    public int intDZ;
    public int intEa;
    public int intEb;
    public int intEc;
    public int intEd;
    public int intEe;
    public int intEf;
    public int intEg;
    public int intEh;
    public int intEi;
    public int intEj;
    public int intEk;
    public int intEl;
    public int intEm;
    /**
     * The three TripleBuffers follow the PairBuffer lifecycle: built once in the constructor, kept
     * across reset, released and nulled by onReleased.
     */
    public TripleBuffer tableEn;
    public TripleBuffer tableEo;
    public TripleBuffer tableEp;
    /**
     * intEq and intEr are zeroed at the very end of reset, after the last span is allocated.
     */
    public int intEq;
    public int intEr;
    /**
     * charEs acts as the switch for effectiveChar: '\0' means headerByte is used, any other value
     * means charEt is used. charEs through charEx start at '\0' in the constructor and reset does
     * not change them.
     */
    public char charEs;
    public char charEt;
    public char charEu;
    public char charEv;
    public char charEw;
    public char charEx;
    /**
     * Starts null; onReleased drops this reference without a release call, since a byte array has
     * no such method.
     */
    public byte[] dataEy;
    /**
     * intEz and intEA are zeroed in the constructor only.
     */
    public int intEz;
    public int intEA;

    /**
     * Sets the fields reset does not cover, creates the buffers, then hands the rest of
     * initialization to reset.
     */
    public ReaderState() {
        headerByte = (char) 0x00C1;
        flagE = false;
        flagF = false;
        flagG = false;
        flagH = false;
        charI = '\0';
        flagJ = false;
        flagK = false;
        flagL = false;
        flagM = false;
        flagN = false;
        flagO = false;
        flagP = false;
        flagQ = false;
        intX = 0;
        intY = 0;
        // With every span null here, the releaseTables call at the start of reset finds nothing to
        // release on this first pass.
        tableAn = null;
        tableAo = null;
        tableAp = null;
        tableAq = null;
        tableAr = null;
        tableAs = null;
        tableAt = null;
        tableAu = null;
        tableAv = null;
        tableAw = null;
        tableAx = null;
        tableAy = null;
        tableAz = null;
        tableAA = null;
        tableAB = null;
        tableAC = null;
        tableAD = null;
        tableAE = null;
        tableAF = null;
        tableAG = null;
        tableAH = null;
        tableAI = null;
        tableAJ = null;
        tableAK = null;
        tableAL = null;
        tableAM = null;
        tableAN = null;
        tableAO = null;
        tableAP = null;
        tableAQ = null;
        tableAR = null;
        tableAS = null;
        tableAT = null;
        tableAU = null;
        tableAV = null;
        tableAW = null;
        tableAX = null;
        tableAY = null;
        tableAZ = null;
        tableBa = null;
        tableBb = null;
        tableBc = null;
        tableBd = null;
        tableBe = null;
        tableBf = null;
        tableBg = null;
        cellDp = null;
        tableBh = null;
        tableBi = null;
        tableBj = null;
        tableBk = null;
        tableBl = null;
        tableBm = null;
        tableBn = null;
        tableBo = null;
        tableBp = null;
        tableBq = null;
        tableBr = null;
        tableBs = null;
        tableBt = null;
        tableBu = null;
        tableBv = null;
        tableBw = null;
        tableBx = null;
        tableBy = null;
        tableBz = null;
        tableBA = null;
        tableBB = null;
        tableBC = null;
        tableBD = null;
        tableBE = null;
        tableBF = null;
        tableBG = null;
        tableBH = null;
        tableBI = null;
        tableBJ = null;
        tableBK = null;
        tableBL = null;
        // The buffers are created here only; reset never replaces them, so each instance lives
        // until onReleased.
        queueCK = new PairBuffer();
        queueCL = new PairBuffer();
        queueCM = new PairBuffer();
        queueDw = new PairBuffer();
        queueDx = new PairBuffer();
        queueDy = new PairBuffer();
        tableEn = new TripleBuffer();
        tableEo = new TripleBuffer();
        tableEp = new TripleBuffer();
        charEs = '\0';
        charEt = '\0';
        charEu = '\0';
        charEv = '\0';
        charEw = '\0';
        charEx = '\0';
        dataEy = null;
        intEz = 0;
        intEA = 0;
        // Must stay last: reset is where every IntSpan field is allocated and most int, short and
        // char fields get their starting values, so without this call the spans would stay null.
        reset();
    }

    @Override
    public final void onReleased() {
        // Spans go first through the shared helper, then each buffer. A later reset would rebuild
        // the spans but not these buffers, which would stay null.
        releaseTables();
        // The null check before each release lets onReleased run a second time without releasing
        // any buffer twice.
        if (queueCK != null) {
            queueCK.release();
            queueCK = null;
        }
        if (queueCL != null) {
            queueCL.release();
            queueCL = null;
        }
        if (queueCM != null) {
            queueCM.release();
            queueCM = null;
        }
        if (queueDw != null) {
            queueDw.release();
            queueDw = null;
        }
        if (queueDx != null) {
            queueDx.release();
            queueDx = null;
        }
        if (queueDy != null) {
            queueDy.release();
            queueDy = null;
        }
        if (tableEn != null) {
            tableEn.release();
            tableEn = null;
        }
        if (tableEo != null) {
            tableEo.release();
            tableEo = null;
        }
        if (tableEp != null) {
            tableEp.release();
            tableEp = null;
        }
        // Dropping the reference is the only step for the byte array.
        dataEy = null;
    }

    /**
     * Releases and nulls each IntSpan field in declaration order, skipping any that are already
     * null. Shared by reset and onReleased, so a new IntSpan field needs an entry here as well as
     * an allocation in reset, or its old instance is never released.
     */
    private void releaseTables() {
        if (tableAn != null) {
            tableAn.release();
            tableAn = null;
        }
        if (tableAo != null) {
            tableAo.release();
            tableAo = null;
        }
        if (tableAp != null) {
            tableAp.release();
            tableAp = null;
        }
        if (tableAq != null) {
            tableAq.release();
            tableAq = null;
        }
        if (tableAr != null) {
            tableAr.release();
            tableAr = null;
        }
        if (tableAs != null) {
            tableAs.release();
            tableAs = null;
        }
        if (tableAt != null) {
            tableAt.release();
            tableAt = null;
        }
        if (tableAu != null) {
            tableAu.release();
            tableAu = null;
        }
        if (tableAv != null) {
            tableAv.release();
            tableAv = null;
        }
        if (tableAw != null) {
            tableAw.release();
            tableAw = null;
        }
        if (tableAx != null) {
            tableAx.release();
            tableAx = null;
        }
        if (tableAy != null) {
            tableAy.release();
            tableAy = null;
        }
        if (tableAz != null) {
            tableAz.release();
            tableAz = null;
        }
        if (tableAA != null) {
            tableAA.release();
            tableAA = null;
        }
        if (tableAB != null) {
            tableAB.release();
            tableAB = null;
        }
        if (tableAC != null) {
            tableAC.release();
            tableAC = null;
        }
        if (tableAD != null) {
            tableAD.release();
            tableAD = null;
        }
        if (tableAE != null) {
            tableAE.release();
            tableAE = null;
        }
        if (tableAF != null) {
            tableAF.release();
            tableAF = null;
        }
        if (tableAG != null) {
            tableAG.release();
            tableAG = null;
        }
        if (tableAH != null) {
            tableAH.release();
            tableAH = null;
        }
        if (tableAI != null) {
            tableAI.release();
            tableAI = null;
        }
        if (tableAJ != null) {
            tableAJ.release();
            tableAJ = null;
        }
        if (tableAK != null) {
            tableAK.release();
            tableAK = null;
        }
        if (tableAL != null) {
            tableAL.release();
            tableAL = null;
        }
        if (tableAM != null) {
            tableAM.release();
            tableAM = null;
        }
        if (tableAN != null) {
            tableAN.release();
            tableAN = null;
        }
        if (tableAO != null) {
            tableAO.release();
            tableAO = null;
        }
        if (tableAP != null) {
            tableAP.release();
            tableAP = null;
        }
        if (tableAQ != null) {
            tableAQ.release();
            tableAQ = null;
        }
        if (tableAR != null) {
            tableAR.release();
            tableAR = null;
        }
        if (tableAS != null) {
            tableAS.release();
            tableAS = null;
        }
        if (tableAT != null) {
            tableAT.release();
            tableAT = null;
        }
        if (tableAU != null) {
            tableAU.release();
            tableAU = null;
        }
        if (tableAV != null) {
            tableAV.release();
            tableAV = null;
        }
        if (tableAW != null) {
            tableAW.release();
            tableAW = null;
        }
        if (tableAX != null) {
            tableAX.release();
            tableAX = null;
        }
        if (tableAY != null) {
            tableAY.release();
            tableAY = null;
        }
        if (tableAZ != null) {
            tableAZ.release();
            tableAZ = null;
        }
        if (tableBa != null) {
            tableBa.release();
            tableBa = null;
        }
        if (tableBb != null) {
            tableBb.release();
            tableBb = null;
        }
        if (tableBc != null) {
            tableBc.release();
            tableBc = null;
        }
        if (tableBd != null) {
            tableBd.release();
            tableBd = null;
        }
        if (tableBe != null) {
            tableBe.release();
            tableBe = null;
        }
        if (tableBf != null) {
            tableBf.release();
            tableBf = null;
        }
        if (tableBg != null) {
            tableBg.release();
            tableBg = null;
        }
        // Placed between tableBg and tableBh, matching where cellDp is declared.
        if (cellDp != null) {
            cellDp.release();
            cellDp = null;
        }
        if (tableBh != null) {
            tableBh.release();
            tableBh = null;
        }
        if (tableBi != null) {
            tableBi.release();
            tableBi = null;
        }
        if (tableBj != null) {
            tableBj.release();
            tableBj = null;
        }
        if (tableBk != null) {
            tableBk.release();
            tableBk = null;
        }
        if (tableBl != null) {
            tableBl.release();
            tableBl = null;
        }
        if (tableBm != null) {
            tableBm.release();
            tableBm = null;
        }
        if (tableBn != null) {
            tableBn.release();
            tableBn = null;
        }
        if (tableBo != null) {
            tableBo.release();
            tableBo = null;
        }
        if (tableBp != null) {
            tableBp.release();
            tableBp = null;
        }
        if (tableBq != null) {
            tableBq.release();
            tableBq = null;
        }
        if (tableBr != null) {
            tableBr.release();
            tableBr = null;
        }
        if (tableBs != null) {
            tableBs.release();
            tableBs = null;
        }
        if (tableBt != null) {
            tableBt.release();
            tableBt = null;
        }
        if (tableBu != null) {
            tableBu.release();
            tableBu = null;
        }
        if (tableBv != null) {
            tableBv.release();
            tableBv = null;
        }
        if (tableBw != null) {
            tableBw.release();
            tableBw = null;
        }
        if (tableBx != null) {
            tableBx.release();
            tableBx = null;
        }
        if (tableBy != null) {
            tableBy.release();
            tableBy = null;
        }
        if (tableBz != null) {
            tableBz.release();
            tableBz = null;
        }
        if (tableBA != null) {
            tableBA.release();
            tableBA = null;
        }
        if (tableBB != null) {
            tableBB.release();
            tableBB = null;
        }
        if (tableBC != null) {
            tableBC.release();
            tableBC = null;
        }
        if (tableBD != null) {
            tableBD.release();
            tableBD = null;
        }
        if (tableBE != null) {
            tableBE.release();
            tableBE = null;
        }
        if (tableBF != null) {
            tableBF.release();
            tableBF = null;
        }
        if (tableBG != null) {
            tableBG.release();
            tableBG = null;
        }
        if (tableBH != null) {
            tableBH.release();
            tableBH = null;
        }
        if (tableBI != null) {
            tableBI.release();
            tableBI = null;
        }
        if (tableBJ != null) {
            tableBJ.release();
            tableBJ = null;
        }
        if (tableBK != null) {
            tableBK.release();
            tableBK = null;
        }
        if (tableBL != null) {
            tableBL.release();
            tableBL = null;
        }
    }

    /**
     * Releases the current spans and replaces them, then restores fixed values to headerByte,
     * charZ through charC, shortD through shortM and every int from intN through intEm plus intEq
     * and intEr. Flags, charI, charEs through charEx, intX, intY, intEz, intEA, dataEy and the
     * buffers keep their values.
     */
    public final void reset() {
        // Must come before the allocations below: each span field is overwritten, so without this
        // call the old instances would lose their reference without release ever being called on
        // them.
        releaseTables();
        // Same value the constructor sets; repeating it here restores it on every later reset.
        headerByte = (char) 0x00C1;
        // charZ and charA share one starting value, and charB and charC share another.
        charZ = (char) 0x6A62;
        charA = (char) 0x6A62;
        charB = (char) 0x5071;
        charC = (char) 0x5071;

        shortD = 0;
        shortE = 0;
        shortF = 0;
        shortG = 0;
        shortH = 0;
        shortI = 0;
        shortJ = 0;
        shortK = 0;
        shortL = 0;
        // shortM is the only short reset gives a nonzero value; shortD through shortL return to
        // zero.
        shortM = 1033;

        intN = 0;
        // intO and intP both restart at 0x013A13; apart from the masks they are the only ints here
        // set to something other than zero.
        intO = 0x013A13;
        intP = 0x013A13;
        intQ = 0;
        intR = 0;
        intS2 = 0;
        intT = 0;
        intU = 0;
        intV = 0;
        intW = 0;
        intX2 = 0;
        // Each of the three mask fields restarts at 0x000FFFFF rather than zero.
        maskY = 0x000FFFFF;
        intZ = 0;
        intAa = 0;
        maskAb = 0x000FFFFF;
        intAc = 0;
        intAd = 0;
        maskAe = 0x000FFFFF;
        intAf = 0;
        intAg = 0;
        intAh = 0;
        intAi = 0;
        intAj = 0;
        intAk = 0;
        intAl = 0;
        intAm = 0;

        // From here on each IntSpan gets a new instance. No step reads another field, so the
        // interleaving of span allocations and int assignments does not affect the result.
        tableAn = new IntSpan();
        tableAo = new IntSpan();
        tableAp = new IntSpan();
        tableAq = new IntSpan();

        intBM = 0;
        intBN = 0;
        intBO = 0;
        intBP = 0;
        intBQ = 0;
        intBR = 0;

        tableAr = new IntSpan();
        tableAs = new IntSpan();
        tableAt = new IntSpan();

        intBS = 0;
        intBT = 0;
        intBU = 0;
        intBV = 0;
        intBW = 0;
        intBX = 0;
        intBY = 0;
        intBZ = 0;
        intCa = 0;
        intCb = 0;

        tableAu = new IntSpan();
        tableAv = new IntSpan();
        tableAw = new IntSpan();

        intCc = 0;
        intCd = 0;

        tableAx = new IntSpan();
        tableAy = new IntSpan();
        tableAz = new IntSpan();

        intCe = 0;
        intCf = 0;
        intCg = 0;
        intCh = 0;
        intCi = 0;
        intCj = 0;

        tableAA = new IntSpan();
        tableAB = new IntSpan();
        tableAC = new IntSpan();

        intCk = 0;
        intCl = 0;
        intCm = 0;
        intCn = 0;
        intCo = 0;
        intCp = 0;
        intCq = 0;
        intCr = 0;
        intCs = 0;
        intCt = 0;
        intCu = 0;
        intCv = 0;
        intCw = 0;
        intCx = 0;

        tableAD = new IntSpan();

        intCy = 0;
        intCz = 0;

        tableAE = new IntSpan();
        tableAF = new IntSpan();

        tableAG = new IntSpan();
        tableAH = new IntSpan();
        tableAI = new IntSpan();
        tableAJ = new IntSpan();
        intCA = 0;
        intCB = 0;

        tableAK = new IntSpan();
        tableAL = new IntSpan();
        tableAM = new IntSpan();

        intCC = 0;
        intCD = 0;
        intCE = 0;
        intCF = 0;
        intCG = 0;
        intCH = 0;

        tableAN = new IntSpan();
        tableAO = new IntSpan();
        tableAP = new IntSpan();

        intCI = 0;
        intCJ = 0;

        tableAQ = new IntSpan();
        tableAR = new IntSpan();
        tableAS = new IntSpan();
        tableAT = new IntSpan();
        tableAU = new IntSpan();
        tableAV = new IntSpan();
        tableAW = new IntSpan();

        intCN = 0;
        intCO = 0;

        tableAX = new IntSpan();

        intCP = 0;
        intCQ = 0;

        tableAY = new IntSpan();

        intCR = 0;
        intCS = 0;
        intCT = 0;
        intCU = 0;

        tableAZ = new IntSpan();
        tableBa = new IntSpan();

        intCV = 0;
        intCW = 0;
        intCX = 0;
        intCY = 0;
        intCZ = 0;
        intDa = 0;
        intDb = 0;
        intDc = 0;
        intDd = 0;
        intDe = 0;
        intDf = 0;
        intDg = 0;

        tableBb = new IntSpan();
        tableBc = new IntSpan();
        tableBd = new IntSpan();

        intDh = 0;
        intDi = 0;
        intDj = 0;
        intDk = 0;
        intDl = 0;
        intDm = 0;

        tableBe = new IntSpan();
        tableBf = new IntSpan();
        tableBg = new IntSpan();

        intDn = 0;
        intDo = 0;

        // cellDp is allocated in the same pass as the table fields, so it is never left null after
        // a reset.
        cellDp = new IntSpan();

        intDq = 0;
        intDr = 0;
        intDs = 0;
        intDt = 0;

        tableBh = new IntSpan();
        tableBi = new IntSpan();
        tableBj = new IntSpan();

        intDu = 0;
        intDv = 0;

        tableBk = new IntSpan();
        tableBl = new IntSpan();

        intDz = 0;
        intDA = 0;

        tableBm = new IntSpan();
        tableBn = new IntSpan();
        tableBo = new IntSpan();

        intDB = 0;
        intDC = 0;
        intDD = 0;
        intDE = 0;

        tableBp = new IntSpan();
        tableBq = new IntSpan();
        tableBr = new IntSpan();
        tableBs = new IntSpan();
        tableBt = new IntSpan();

        intDF = 0;
        intDG = 0;

        tableBu = new IntSpan();
        tableBv = new IntSpan();
        tableBw = new IntSpan();
        tableBx = new IntSpan();
        tableBy = new IntSpan();
        tableBz = new IntSpan();
        tableBA = new IntSpan();
        tableBB = new IntSpan();

        intDH = 0;
        intDI = 0;
        intDJ = 0;
        intDK = 0;
        intDL = 0;
        intDM = 0;
        intDN = 0;
        intDO = 0;

        tableBC = new IntSpan();

        intDP = 0;
        intDQ = 0;
        intDR = 0;
        intDS = 0;
        intDT = 0;
        intDU = 0;

        tableBD = new IntSpan();
        tableBE = new IntSpan();
        tableBF = new IntSpan();
        tableBG = new IntSpan();
        tableBH = new IntSpan();
        tableBI = new IntSpan();
        tableBJ = new IntSpan();
        tableBK = new IntSpan();
        // tableBL is the last span allocated, matching the last entry in releaseTables.
        tableBL = new IntSpan();

        intDV = 0;
        intDW = 0;
        intDX = 0;
        intDY = 0;
        intDZ = 0;
        intEa = 0;
        intEb = 0;
        intEc = 0;
        intEd = 0;
        intEe = 0;
        intEf = 0;
        intEg = 0;
        intEh = 0;
        intEi = 0;
        intEj = 0;
        intEk = 0;
        intEl = 0;
        intEm = 0;
        // Reset ends with intEq and intEr; intEz and intEA, declared after them, are left
        // unchanged.
        intEq = 0;
        intEr = 0;
    }

    // While charEs is set, charEt takes the place of headerByte.
    public final char effectiveChar() {
        // For example, after reset with charEs still '\0' this returns 0x00C1; once charEs holds
        // any nonzero value it returns charEt, even when charEt itself is '\0'.
        char original = headerByte;
        return charEs != '\0' ? charEt : original;
    }
}
