/*
 * Describes the document formats the API knows. Each O2FileType holds an iOS UTI, a list of MIME
 * types whose first entry is the primary one, a string resource id for its description, its
 * extensions, and the types it can convert to. The built-in instances are created during class
 * initialization. The static blocks then add MIME aliases and conversions; they run in textual
 * order, so each one sees the fields declared above it. The static types array is the registry
 * that fromFileName, fromFileExtension and fromMimeType search, and addCustomFileType appends to
 * it. getSanitizedFileType corrects a claimed type using the file's first bytes.
 */
package com.valroro.o2.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

public class O2FileType
{
	// UTI = Uniform Type Identifier (for iOS)
	public static final String UTI_TXT = "public.plain-text";
	public static final String UTI_CSV = "public.comma-separated-values-text";

	public static final String UTI_DOC = "com.microsoft.word.doc";
	public static final String UTI_DOCX = "org.openxmlformats.wordprocessingml.document";
	public static final String UTI_RTF = "public.rtf";

	public static final String UTI_XLS = "com.microsoft.excel.xls";
	public static final String UTI_XLSX = "org.openxmlformats.spreadsheetml.sheet";

	public static final String UTI_PPT = "com.microsoft.powerpoint.ppt";
	public static final String UTI_PPTX = "org.openxmlformats.presentationml.presentation";

	// MIME = Multipurpose Internet Mail Extension (for Android)
	public static final String MIME_TXT = "text/plain";
	public static final String MIME_CSV = "text/csv";

	public static final String MIME_DOC = "application/msword";
	public static final String MIME_DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
	public static final String MIME_DOCM = "application/vnd.ms-word.document.macroEnabled.12";
	public static final String MIME_RTF = "text/rtf";

	public static final String MIME_XLS = "application/vnd.ms-excel";
	public static final String MIME_XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
	public static final String MIME_XLSM = "application/vnd.ms-excel.sheet.macroEnabled.12";

	public static final String MIME_PPT = "application/vnd.ms-powerpoint";
	public static final String MIME_PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
	public static final String MIME_PPTM = "application/vnd.ms-powerpoint.presentation.macroEnabled.12";

	public static final O2FileType TXT = new O2FileType(UTI_TXT, MIME_TXT, R.string.o2__file_type_txt, "txt");
	public static final O2FileType CSV = new O2FileType(UTI_CSV, MIME_CSV, R.string.o2__file_type_csv, "csv");
	static
	{
		// The alias is appended after the constructor's list, so getMimeType still returns
		// text/csv.
		CSV.addMimeType("text/comma-separated-values");
	}

	public static final O2FileType DOC = new O2FileType(UTI_DOC, MIME_DOC, R.string.o2__file_type_doc, "doc");

	public static final O2FileType DOCX = new O2FileType(UTI_DOCX, MIME_DOCX, R.string.o2__file_type_docx, "docx");
	static
	{
		DOCX.addMimeType("application/vnd.ms-word.document.12");
	}

	/**
	 * DOCM reuses the DOCX UTI, as XLSM and PPTM reuse theirs, so the Is* checks and the UTI
	 * duplicate test in addCustomFileType treat each pair alike.
	 */
	public static final O2FileType DOCM = new O2FileType(UTI_DOCX, MIME_DOCM, R.string.o2__file_type_docm, "docm");
	public static final O2FileType RTF = new O2FileType(UTI_RTF, MIME_RTF, R.string.o2__file_type_rtf, "rtf");

	public static final O2FileType XLS = new O2FileType(UTI_XLS, MIME_XLS, R.string.o2__file_type_xls, "xls");
	static
	{
		XLS.addMimeType("application/x-msexcel");
		XLS.addMimeType("application/excel");
		XLS.addMimeType("application/x-excel");
		XLS.addMimeType("application/msexcel");
	}

	public static final O2FileType XLSX = new O2FileType(UTI_XLSX, MIME_XLSX, R.string.o2__file_type_xlsx, "xlsx");
	static
	{
		XLSX.addMimeType("application/vnd.ms-excel.12");
		XLSX.addMimeType("application/vnd.ms-excel.sheet.12");
	}

	public static final O2FileType XLSM = new O2FileType(UTI_XLSX, MIME_XLSM, R.string.o2__file_type_xlsm, "xlsm");

	public static final O2FileType PPT = new O2FileType(UTI_PPT, MIME_PPT, R.string.o2__file_type_ppt, "ppt");
	static
	{
		PPT.addMimeType("application/x-mspowerpoint");
		PPT.addMimeType("application/powerpoint");
		PPT.addMimeType("application/mspowerpoint");
	}

	public static final O2FileType PPTX = new O2FileType(UTI_PPTX, MIME_PPTX, R.string.o2__file_type_pptx, "pptx");
	static
	{
		PPTX.addMimeType("application/vnd.ms-powerpoint.presentation.12");
	}

	public static final O2FileType PPTM = new O2FileType(UTI_PPTX, MIME_PPTM, R.string.o2__file_type_pptm, "pptm");

	/**
	 * Order matters for lookups, because a later type that matches wins over an earlier one.
	 */
	static O2FileType[] types = new O2FileType[] { TXT, CSV, DOC, DOCX, DOCM, XLS, XLSX, XLSM, PPT, PPTX, PPTM, RTF };
	static
	{
		// The constructor seeds each list with the type itself, so TXT ends up converting to {TXT,
		// DOCX}.
		TXT.addConversionTo(DOCX);
		DOC.addConversionTo(TXT);
		DOCX.addConversionTo(TXT);

		CSV.addConversionTo(XLSX);
		XLS.addConversionTo(CSV);
		XLSX.addConversionTo(CSV);
	}

	private String mUTI;
	private String[] mMimeTypes;
	private int mDescriptionId;
	private String[] mExtensions;
	private O2FileType[] mConversions;

	/**
	 * MIME list: the given mime comes first, then "application/" plus each extension that differs
	 * from it ignoring case. For example, TXT gets {"text/plain", "application/txt"}. With no
	 * extensions, getDefaultExtension returns null.
	 */
	public O2FileType(String uti, String mime, int descriptionId, String... extensions)
	{
		mUTI = uti;
		mDescriptionId = descriptionId;
		mExtensions = extensions;

		// Add one for each extension for the application mime types
		ArrayList mimes = new ArrayList();
		mimes.add(mime);
		for(String s : extensions)
		{
			String newMime = "application/" + s;
			if(!newMime.equalsIgnoreCase(mime))
				mimes.add(newMime);
		}
		mMimeTypes = (String[])mimes.toArray(new String[mimes.size()]);

		// By default, a file type can convert to itself
		mConversions = new O2FileType[] { this };
	}

	public String getUTI() { return mUTI; }
	public String getMimeType() { return mMimeTypes[0]; }
	public String[] getMimeTypes() { return mMimeTypes; }
	public String getDescription(Context context) { return citrix.android.content.Context.getString(context, mDescriptionId); }
	public String getDefaultExtension() { return (mExtensions.length > 0) ? mExtensions[0] : null; }

	public String[] getExtensions()
	{
		return mExtensions;
	}

	public O2FileType[] getConversionsTo()
	{
		// Returns a copy, so a caller's changes to the array do not reach mConversions.
		return mConversions.clone();
	}

	private void addConversionTo(O2FileType type)
	{
		// Grows by copying into an array one slot longer and replacing the field, so copies handed
		// out earlier keep the old contents.
		mConversions = Arrays.copyOf(mConversions, mConversions.length + 1);
		mConversions[mConversions.length - 1] = type;
	}

	public void addMimeType(String type)
	{
		// Public and usable on built-in types; fromMimeType reads the array on each call, so a new
		// alias is found immediately.
		mMimeTypes = Arrays.copyOf(mMimeTypes, mMimeTypes.length + 1);
		mMimeTypes[mMimeTypes.length - 1] = type;
	}

	public static void addCustomFileType(O2FileType type)
	{
		// Check if we already have this type added
		for(O2FileType test: types)
		{
			// Duplicates are judged only by UTI, ignoring case. A custom type whose UTI matches a
			// built-in one, such as UTI_DOC, is silently dropped even if its extensions differ.
			if(test.getUTI().equalsIgnoreCase(type.getUTI()))
				return;
		}

		types = Arrays.copyOf(types, types.length + 1);
		types[types.length - 1] = type;
	}

	public static O2FileType fromFileName(String fileName)
	{
		O2FileType result = null;
		if(fileName != null)
		{
			// Only the text after the last dot is used. "report.final.DOCX" yields "DOCX", which
			// matches DOCX ignoring case. A name with no dot gives null.
			int dotPos = fileName.lastIndexOf('.');
			if(dotPos >= 0)
				result = fromFileExtension(fileName.substring(dotPos + 1));
		}

		return result;
	}

	public static O2FileType fromFileExtension(String extension)
	{
		O2FileType result = null;

		for(O2FileType type : types)
		{
			for(String test : type.getExtensions())
			{
				if(test.equalsIgnoreCase(extension))
				{
					result = type;
					// This break leaves only the inner loop, so the scan carries on and the last
					// matching type in types is returned. A custom type sharing a built-in
					// extension therefore overrides it.
					break;
				}
			}
		}

		return result;
	}

	public static O2FileType fromMimeType(String mimeType)
	{
		O2FileType result = null;

		for(O2FileType type : types)
		{
			for(String test : type.getMimeTypes())
			{
				if(test.equalsIgnoreCase(mimeType))
				{
					// As in fromFileExtension, the outer scan continues, so a later type with the
					// same MIME string wins.
					result = type;
					break;
				}
			}
		}

		return result;
	}

	public O2FileType getSanitizedFileType(byte[] header)
	{
		// Default is existing type
		O2FileType result = this;

		// Check if this is a zip file
		boolean isZip = false;
		// Tests for the ZIP local file header signature 'P','K',3,4. Headers shorter than 4 bytes,
		// or null, count as not a ZIP.
		if((header != null) && (header.length >= 4))
			isZip = ((header[0] & 0xff) == 0x50) && ((header[1] & 0xff) == 0x4B) && ((header[2] & 0xff) == 3) && ((header[3] & 0xff) == 4);

		// If a zip file, is this "officish" ?
		String uti = getUTI();
		if(isZip)
		{
			// A legacy type inside a ZIP container is promoted to its OpenXML type. Every other
			// type, including TXT and CSV, is left unchanged.
			if(uti.equalsIgnoreCase(UTI_DOC))
				result = DOCX;
			else if(uti.equalsIgnoreCase(UTI_XLS))
				result = XLSX;
			else if(uti.equalsIgnoreCase(UTI_PPT))
				result = PPTX;
		}

		// ****** RTF support ***** //
		// Is this an MSWord DOC that is maybe "actually RTF"?
		if(uti.equalsIgnoreCase(UTI_DOC))
		{
			// {\rtf
			if((header != null) && (header.length >= 5))
			{
				// This compares the original UTI, not the promoted result. A ZIP header cannot
				// begin with '{', so at most one of the two corrections applies. A DOC whose
				// header begins with "{\rtf" is reported as RTF.
				if((header[0] == '{') && (header[1] == '\\') && (header[2] == 'r') && (header[3] == 't') && (header[4] == 'f'))
					result = RTF;
			}
		}

		return result;
	}

	public boolean IsDocument()
	{
		// The checks go only by UTI, so DOCM counts as a document, XLSM as a spreadsheet and PPTM
		// as a presentation, through their shared UTIs.
		return mUTI.equalsIgnoreCase(UTI_DOC) || mUTI.equalsIgnoreCase(UTI_DOCX) || mUTI.equalsIgnoreCase(UTI_TXT) || mUTI.equalsIgnoreCase(UTI_RTF);
	}

	public boolean IsSpreadsheet()
	{
		return mUTI.equalsIgnoreCase(UTI_XLS) || mUTI.equalsIgnoreCase(UTI_XLSX) || mUTI.equalsIgnoreCase(UTI_CSV);
	}

	public boolean IsPresentation()
	{
		return mUTI.equalsIgnoreCase(UTI_PPT) || mUTI.equalsIgnoreCase(UTI_PPTX);
	}
}
