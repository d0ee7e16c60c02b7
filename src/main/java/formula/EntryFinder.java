/*
 * Keeps a list of ZipEntry2 objects in index and looks entries up by path. Each lookup normalises
 * the requested path and every entry's decoded name with XmlUtils.normalizeName, then returns the
 * first entry whose normalised name is equal, or null. A path given relative to a current
 * directory is first made absolute by resolvePath, which strips one trailing directory of the base
 * for each leading "../". delete removes the first match from index, and onReleased clears and
 * releases index.
 */
package formula;

public final class EntryFinder extends DocumentLayoutHelper
{
	public ValueList index = null;
	
	public EntryFinder()
	{
		super();
		this.index=CurrencyData.newDefault();
	}
	
	@Override
	public final void onReleased()
	{
		CurrencyData.clearValues(this.index);
		if( this.index != null )
		{
			this.index.release();
			this.index = null;
		}
	}
	
	public final ZipEntry2 findEntry(StringValue currentDirectory,StringValue path)
	{
		if( currentDirectory==null )
		{
			return findEntry(path);
		}
		else
		{
			// The resolved path is a new object and is released after the lookup; the entry
			// returned belongs to index and is not released.
			StringValue resolved_path = EntryFinder.resolvePath(currentDirectory,path);
			ZipEntry2 result = findEntry(resolved_path);
			if( resolved_path != null ) resolved_path.release();
			return result;
		}
	}
	
	public static StringValue resolvePath(StringValue currentDirectory,StringValue path)
	{
		// An empty path yields NUL rather than '/', so it takes the relative branch. Example: base
		// "/a/b" with "../c" drops "/b" to leave "/a", trims "c", then appends '/' and "c" to give
		// "/a/c".
		if( CurrencyData.charAtOrNul(path,0) == '/')
		{
			return CurrencyData.copyElcOrDefault(path,false,TriBool._invalid_bool);
		}
		else
		{
			TextBuffer sb = CurrencyData.newBuilderFromElc(currentDirectory,false);
			TextBuffer path_sb = CurrencyData.newBuilderFromElc(path,false);
			
			// each leading "../" drops the last directory of the base path
			while( CurrencyData.matchPrefix(path_sb,new StringValue("../")) == 0 )
			{
				int slash_pos = CurrencyData.lastIndexOfChar(sb,'/');
				CurrencyData.remove(sb,slash_pos,CurrencyData.lengthOfElc(sb)-slash_pos);
				CurrencyData.remove(path_sb,0,3);
			}
			
			if( (sb)==null ) sb = new TextBuffer();
			CurrencyData.appendChar(sb,'/');
			
			if( (sb)==null ) sb = new TextBuffer();
			CurrencyData.appendIfPresent(sb,path_sb);
			if( path_sb != null ) path_sb.release();
			
			return sb;
		}
	}
	
	public final ZipEntry2 findEntry(StringValue path)
	{
		return EntryFinder.findEntry(path,this.index);
	}
	
	public final void delete(StringValue path)
	{
		ZipEntry2 entry = findEntry(path);
		if( entry!=null )
		{
			int pos = CurrencyData.indexOfEntry(this.index,entry);
			CurrencyData.deleteAt(this.index,pos,true);
		}
	}
	
	/**
	 * A linear scan that normalises every entry name again on each call, so the cost grows with
	 * the number of entries.
	 */
	public static ZipEntry2 findEntry(StringValue path,ArgList entries)
	{
		if( path!=null )
		{
			StringValue norm_path = XmlUtils.normalizeName(path);
			int entry_count = CurrencyData.countOf(entries);
			int i = 0;
			
			while( i < entry_count )
			{
				ZipEntry2 entry = CurrencyData.itemAt(entries,i);
				StringValue norm_name = XmlUtils.normalizeName(entry.getName());
				boolean matches = CurrencyData.equalsText(norm_name,norm_path);
				if( norm_name != null ) norm_name.release();
				if( matches )
				{
					// The normalised path is released on both the match and no-match exits, since
					// each holds its own copy.
					if( norm_path != null ) norm_path.release();
					return entry;
				}
				++i;
			}
			
			if( norm_path != null ) norm_path.release();
		}
		return null;
	}
}
