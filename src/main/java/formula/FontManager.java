/*
 * Maps document font family names to dense integer ids, packs those ids with bold and italic bits
 * into style ids, and turns each style id into a cached FontMetrics2 carrying a typeface and width
 * and height factors. A single instance created by init holds every table, and all static
 * accessors except getFontName read it without a null check, so init must run first.
 * registerDefaults fills the tables: aliases normalises the spelling of names, metricsByFamily
 * names the substitute family and its factors, and fontBytes marks families with bundled files. A
 * style's typeface comes from a bundled asset when face flags cover that style, and otherwise from
 * the platform by name.
 */
package formula;

import android.util.SparseArray;

import com.valroro.o2.api.O2Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public final class FontManager {

    private ArrayList fontNames;  // font id -> family name
    private HashMap fontIds;      // family name -> font id
    private HashMap aliases;      // lowercase family name -> family name
    private SparseArray styleCache;  // style id -> FontMetrics2
 
    private HashMap typefaceCache;   // asset path or "name:style" -> Typeface
    private HashMap metricsByFamily; // lowercase family -> NamedSize
    private HashMap fontBytes;       // family name -> face flags per style
    private android.content.res.AssetManager assets;

    /**
     * When set, putMetrics uses its last factor in place of the second one when it computes the
     * height ratio.
     */
    private boolean alternateMetrics;

    /**
     * The one shared instance; init replaces it and reset clears it.
     */
    private static FontManager instance;

    public static void reset()
    {
        // Until init runs again, static calls other than getFontName fail with a
        // NullPointerException.
        FontManager.instance = null;
       
        ImageUtils.reset();
    }

    public static void init(android.content.Context context, boolean alternateMetrics)
    {
        FontManager.instance = null;
       
        ImageUtils.reset();
        // The tables are rebuilt from the defaults, so font and style ids handed out before this
        // call need not match the new ones.
        FontManager.instance = new FontManager(context, alternateMetrics);
    }

    public static HashSet getMetricFamilies() {
        // Returns the manager's own set rather than a copy, so changes made by the caller alter
        // it.
        return FontManager.instance.metricFamilies;
    }

    public static HashSet getAssetFamilies() {
        return FontManager.instance.assetFamilies;
    }

    private FontManager(android.content.Context context, boolean alternateMetrics) {
        super();
		
        // The asset manager is kept so loadTypeface can open bundled font files.
        assets = citrix.android.content.Context.getAssets(context);
        
        this.alternateMetrics = alternateMetrics;
        
        fontNames = new ArrayList();
        fontIds = new HashMap();
        aliases = new HashMap();
        styleCache = new SparseArray();
        typefaceCache = new HashMap();
        metricsByFamily = new HashMap();
        fontBytes = new HashMap();
        metricFamilies = new HashSet();
        assetFamilies = new HashSet();
        // This must come after every table above exists, because registration writes into them.
        registerDefaults();
    }

    public static int getFontId(StringValue family) {
        // A null family falls back to the default family name.
        return FontManager.instance.fontIdFor(family == null ? "sans-serif" : family.toString());
    }

    /** The family name of a font id given out by getFontId; null for any other id. */
    public static StringValue getFontName(int fontId) {
        if (FontManager.instance == null || fontId < 0 || fontId >= FontManager.instance.fontNames.size()) {
            return null;
        }
        return new StringValue((String) FontManager.instance.fontNames.get(fontId));
    }

    private int fontIdFor(String familyName) {
        // The exact spelling is looked up first, then the alias-resolved spelling, so differently
        // cased spellings of a registered family share one id.
        Integer id = (Integer) fontIds.get(familyName);
        if (id == null) {
            String systemName = resolveAlias(familyName);
            id = (Integer) fontIds.get(systemName);
            if (id == null) {
                // Ids are list indexes, so they stay dense from 0 and getFontName and loadFont can
                // index fontNames directly.
                id = fontNames.size();
                fontNames.add(systemName);
                fontIds.put(systemName, id);
                new StringBuilder("Font id ").append(id).append(" name=").append(systemName);
            }
            // The requested spelling is also cached. For example, an upper-case spelling of a
            // registered family misses at first, resolves to the registered spelling and its id,
            // and then hits directly on later calls.
            fontIds.put(familyName, id);
        }
        return id;
    }

    /** Style id: font id in the bits above 3, italic in bit 1, bold in bit 0. */
    public static int getStyleId(String familyName, boolean bold, boolean italic) {
        // Example: font id 2 with bold and italic gives 2 << 3 = 16, and 16 | 2 | 1 = 19.
        return (italic ? 2 : 0) | (bold ? 1 : 0) | FontManager.instance.fontIdFor(familyName) << 3;
    }

    public static FontMetrics2 getFont(int style) {
        return FontManager.instance.loadFont(style);
    }

    private FontMetrics2 loadFont(int style) {
        int s = style & ~4; // bit 2 is not part of the cache key
        // The cache is keyed by the style with bit 2 cleared, so styles that differ only in that
        // bit share one FontMetrics2.
        FontMetrics2 font = (FontMetrics2) styleCache.get(s);
        if (font == null) {
            // An id that getFontId did not give out (a run with no font of its own) draws in the default family.
            String fontName = (s >>> 3) < fontNames.size() ? (String) fontNames.get(s >>> 3) : "sans-serif";
            // Metrics are keyed by lowercase name. On a hit, the substitute family name is used
            // for the typeface, while the FontMetrics2 keeps the requested name.
            NamedSize metric = (NamedSize) metricsByFamily.get(fontName.toLowerCase());
            android.graphics.Typeface typeface;
            if (metric == null) {
                // Unregistered families are drawn under their own name with unit width and height
                // factors.
                typeface = loadTypeface(s, fontName);
                font = new FontMetrics2(s, fontName, typeface, 1.0f, 1.0f);
            } else {
                typeface = loadTypeface(s, metric.text);
                font = new FontMetrics2(s, fontName, typeface, metric.width, metric.height);
            }
            styleCache.put(s, font);
        }
        return font;
    }

    private android.graphics.Typeface loadTypeface(int style, String systemName) {
        android.graphics.Typeface typeface = null;
        // Only the low two bits select a face, and they line up with the platform Typeface styles
        // NORMAL 0, BOLD 1, ITALIC 2 and BOLD_ITALIC 3.
        int s = style & 3;
        byte[] face = (byte[]) fontBytes.get(systemName);
        // A family registered with no face flags (Arimo, Playfair Display: no file bundled) takes the system typeface below.
        if (face != null && face.length > s) {
            /* bundled font file, named from the face flags of this style */
        	byte flags = face[s];
            // The asset name is the family with spaces removed, a hyphen, then Regular for flags
            // 0, or Bold and/or Italic from flag bits 0 and 1. For example, family "A B" with
            // flags 3 gives o2/fonts/AB-BoldItalic.
            StringBuilder assetName = (new StringBuilder("o2/fonts/")).append(systemName.replace(" ", "")).append('-');
            if (flags == 0) {
                assetName.append("Regular");
            }
            if ((flags & 1) != 0) {
                assetName.append("Bold");
            }
            if ((flags & 2) != 0) {
            	assetName.append("Italic");
            }
            assetName.append("");
            String assetPath = assetName.toString();
            typeface = (android.graphics.Typeface) typefaceCache.get(assetPath);
            if (typeface == null) {
            	try {
	                new StringBuilder("Loading: styleId=").append(style).append(" ").append(assetPath);
					// A failed load is logged and leaves typeface null, so the system typeface
					// path below still runs.
					typeface = android.graphics.Typeface.createFromAsset(assets, assetPath);

            	} catch (Exception e) {
        	         O2Log.e("FontManager", "Failed to load font '"+assetPath+"' reason: "+e.getMessage());
            	}
            }
        }
        if (typeface == null) {
            /* system typeface, cached under "name:style" */
            String key = systemName + ":" + s;
            // The key is built before the adjustment below, so an adjusted typeface is cached
            // under the style that was requested.
            typeface = (android.graphics.Typeface) typefaceCache.get(key);
            if (typeface == null) {
				if ((android.os.Build.VERSION.SDK_INT == 18) && android.os.Build.MODEL.equalsIgnoreCase("") && (s & 2) != 0 &&
						(systemName.isEmpty() || systemName.equalsIgnoreCase("sans-serif"))) {
					// italic is dropped for the default family on this API 18 model
					new StringBuilder("Ignoring italic flag for font: ").append(systemName);
					s -= 2;
				}

                // The result is stored under the key, so later calls for the same family and style
                // skip creation.
                typeface = android.graphics.Typeface.create(systemName, s);
                typefaceCache.put(key, typeface);
            }
        }
        return typeface;
    }
    /**
	 * Restores the sans-serif typeface on the paint.
	 */
	public static void applyDefaultTypeface(android.graphics.Paint paint)
	{
		paint.setTypeface(android.graphics.Typeface.SANS_SERIF);
		
	}

    /* alias target of the family, else the family name itself */
    private String resolveAlias(String familyName) {
        // Aliases are keyed by lowercase name and hold the registered spelling of the same family,
        // so this only normalises case; substitution of another family happens through
        // metricsByFamily in loadFont.
        String systemName = (String) aliases.get(familyName.toLowerCase());
        return (systemName != null) ? systemName : familyName;
    }

    private HashSet metricFamilies;
    private HashSet assetFamilies;

    /**
     * Four zero flags, one per style, so every style of a family registered with this array loads
     * its Regular file.
     */
    private static byte[] ZERO_BYTES = new byte[] {(byte) 0, (byte) 0, (byte) 0, (byte) 0};
	private void putMetrics(String key, String system, float w, float r, float s) {
		
		if (alternateMetrics) {
			// Example: w 1.156 and r 1.03 store a height ratio of about 0.891; with alternate
			// metrics, s replaces r in that division.
			r = s;
		}

        // Both the family and its substitute are entered under their own spelling, so either one
        // resolves to a stable id.
        aliases.put(key.toLowerCase(), key);
        aliases.put(system.toLowerCase(), system);
        // NamedSize holds the substitute family name, the width factor w and the height ratio r /
        // w.
        NamedSize metric = new NamedSize(system, w, r / w);
        metricsByFamily.put(key.toLowerCase(), metric);
    }

	private void addMetricFamily(String key, String system, float w, float r, float s) {
        putMetrics(key, system, w, r, s);
        // Only families registered here or through addAlias appear in getMetricFamilies.
        metricFamilies.add(key);
    }

	private void addAlias(String key, String replacementSystemName) {
        // Alias families get unit factors: width 1 and height ratio 1 / 1 = 1.
        addMetricFamily(key, replacementSystemName, 1.0f, 1.0f, 1.0f);
    }

    private void addAssetFamily(String key, String system) {
        // Asset families also get unit factors, but they are listed in getAssetFamilies rather
        // than getMetricFamilies.
        putMetrics(key, system, 1.0f, 1.0f, 1.0f);
        assetFamilies.add(key);
    }

    private void addAssetBytes(String key, byte[] style) {
        fontBytes.put(key, style);
        // Families with bundled bytes are also listed among the asset families.
        assetFamilies.add(key);
    }

    private void putFontBytes(String systemName, byte[] style) {
        // Unlike addAssetBytes, this does not add the family to assetFamilies.
        fontBytes.put(systemName, style);
    }

    private void addAssetFallback(String systemName) {
        addAssetBytes(systemName, FontManager.ZERO_BYTES);
    }

    private void addBundledFallback(String systemName) {
        putFontBytes(systemName, FontManager.ZERO_BYTES);
    }

    /**
     * Ids are not assigned here; fontIdFor hands them out lazily. A later entry with the same
     * lowercase key overwrites the earlier alias or metrics.
     */
    private void registerDefaults() {
        addMetricFamily("Arial", "Arimo", 0.998f, 1.0775f, 1.0280f);
        addMetricFamily("Arial Black", "Archivo Black", 1.0f, 0.850f, 1.0f);
        addMetricFamily("Century Gothic", "sans-serif", 1.08f, 1.031f, 1.0f);
        addMetricFamily("Trebuchet MS", "sans-serif", 1.02f, 1.030f, 0.992f);
        addMetricFamily("Tahoma", "sans-serif", 1.0f, 1.031f, 1.032f);
        addMetricFamily("Helvetica", "sans-serif", 1.0f, 1.030f, 1.030f);
        
        addMetricFamily("Verdana", "sans-serif", 1.156f, 1.03f, 1.038f);
        
        addMetricFamily("Gill Sans MT", "sans-serif", 0.912f, 1.027f, 0.989f);
        
        addMetricFamily("Segoe UI", "sans-serif", 0.995f, 1.029f, 1.134f);
        addMetricFamily("Open Sans", "sans-serif", 1.05f, 1.027f, 1.16f);

        addMetricFamily("Times New Roman", "Tinos", 1.0f, 1.085f, 1.038f);
        addMetricFamily("Georgia", "Tinos", 1.1f, 1.084f, 1.024f);

        addMetricFamily("Garamond", "serif", 0.820f, 1.024f, 0.958f);

        addMetricFamily("Cambria", "Caladea", 1.0f, 1.027f, 1.0f);
       
        addAlias("Constantia", "serif");

        addMetricFamily("Rockwell", "Roboto Slab", 0.960f, 0.912f, 0.891f);

        addAlias("Baskerville Old Face", "serif");
        addAlias("Bell MT", "Playfair Display");
        addAlias("Book Antiqua", "Playfair Display");
        addAlias("Bernard MT Condensed", "serif");

        addAlias("Century", "serif");
        addAlias("Bookman Old Style", "serif");


        addAlias("Arial Narrow", "sans-serif-condensed");

        addAlias("Impact", "Archivo Black");

        addMetricFamily("Calibri", "Carlito", 1.0f, 1.217f, 1.221f);
        addMetricFamily("Calibri Light", "sans-serif-light", 0.914f, 1.030f, 1.040f);
        addAlias("Corbel", "sans-serif-light");
        addAlias("Candara", "sans-serif-light");

        addMetricFamily("Segoe UI Light", "sans-serif-light", 0.960f, 1.029f, 1.136f);
    

        addMetricFamily("Comic Sans MS", "Short Stack", 0.820f, 0.984f, 1.134f);

        addAlias("Monotype Corsiva", "Felipa");
        addMetricFamily("Segoe Print", "Short Stack", 0.900f, 0.973f, 1.428f);

        addAlias("Courier", "Cutive Mono");
        addAlias("Courier New", "Cutive Mono");
        addAlias("Consolas", "monospace");
        addAlias("Andale Mono", "monospace");
        addAlias("Monaco", "monospace");
        addAlias("Lucida Console", "monospace");

		/* Symbol fonts */
        addAlias("Wingdings", "CitrixWingdings");
        addAlias("Webdings", "CitrixWebdings");
        addAlias("Symbol", "CitrixSymbol");
        
        addAlias("", "monospace");

        addAlias("MS Mincho", "monospace");
 
        addAlias("Meiryo", "sans-serif");
        addAlias("Malgun Gothic", "sans-serif");


        /* asset families */
        addAssetFamily("Roboto", "sans-serif");

        addAssetFamily("Roboto Condensed", "sans-serif-condensed");
        addAssetFamily("Roboto Light", "sans-serif-light");
        addAssetFamily("Roboto Thin", "sans-serif-thin");

        // Registered only in aliases and metrics, so this family is in neither family set.
        putMetrics("Credit Suisse Type Light", "sans-serif-light", 0.930f, 1.030f, 1.030f);


        /* bundled font files */
        addBundledFallback("CitrixWingdings");
        // These families get Regular files for every style but stay out of getAssetFamilies.
        addBundledFallback("CitrixWebdings");
        addBundledFallback("CitrixSymbol");
        

        addAssetFallback("Archivo Black");
        addAssetBytes("Arimo", new byte[]{});
        
        addAssetFallback("Caladea");
        
        addAssetFallback("Carlito");
        addAssetFallback("Cutive Mono");
        addAssetFallback("Felipa");
        
        addAssetBytes("Playfair Display", new byte[]{});
        addAssetFallback("Roboto Slab");
        addAssetFallback("Short Stack");
        addAssetFallback("Tinos");
        

    }
}
