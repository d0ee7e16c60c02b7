package formula;

public class RelationshipsPart extends DocumentLayoutHelper {
	
	public ValueList relationships = null;
	public XmlDeclaration xmlDocument = null;
	
	public RelationshipsPart() {
		relationships = CoreUtil.newDefault();
		xmlDocument = null;
	}

	@Override
	public void onReleased() {
		CoreUtil.releaseAll(relationships);
		if(relationships != null) {
			relationships.release();
			relationships = null;
		}
		if(xmlDocument != null) {
			xmlDocument.release();
			xmlDocument = null;
		}
	}
	
	public final XmlDeclaration getXmlDocument() {
		if(xmlDocument == null) {
			xmlDocument = new XmlDeclaration();
			XmlUtils.initHeader(xmlDocument.attributes);
			
			((XmlRootElement) xmlDocument.endMarker).setText(new StringValue("Relationships"));
			xmlDocument.endMarker.putAttribute("xmlns", new StringValue("http://schemas.openxmlformats.org/package/2006/relationships"));
		}
		return xmlDocument;
	}

	public final StringValue getTargetById(StringValue id) {
		if(id != null) {
			for(int iRel = 0, nRels = CoreUtil.count((ArgList)relationships); iRel < nRels; iRel++) {
				RelationshipEntry rel = (RelationshipEntry)CoreUtil.get(relationships, iRel);
				if(CoreUtil.equalsIgnoreCase(rel.id, id)) {
					return rel.target;
				}
			}
		}
		return null;
	}
	
	public final StringValue getIdByTarget(StringValue snName) {
		if(snName != null) {
			for(int iRel = 0, nRels = CoreUtil.count((ArgList)relationships); iRel < nRels; iRel++) {
				RelationshipEntry rel = (RelationshipEntry)CoreUtil.get(relationships, iRel);
				if(CoreUtil.equalsIgnoreCase(rel.target, snName)) {
					return rel.id;
				}
			}
		}
		return null;
	}
	
	public final StringValue getTargetByType(StringValue type) {
		for(int iRel = 0, nRels = CoreUtil.count((ArgList)relationships); iRel < nRels; iRel++) {
			RelationshipEntry rel = (RelationshipEntry)CoreUtil.get(relationships, iRel);
			if(CoreUtil.equalsIgnoreCase(rel.type, type)) {
				return rel.target;
			}
		}
		return null;
	}
	
	public final ValueList getAllTargetsByType(StringValue type) {
		ValueList results = null;
		for(int iRel = 0, nRels = CoreUtil.count((ArgList)relationships); iRel < nRels; iRel++) {
			RelationshipEntry rel = (RelationshipEntry)CoreUtil.get(relationships, iRel);
			if(CoreUtil.equalsIgnoreCase(rel.type, type)) {
				if(results == null) {
					results = CoreUtil.newDefault();
				}
				CoreUtil.add(results, rel.target == null ? null : (StringValue)rel.target.retain(), false);
			}
		}
		return results;
	}
	
	public final StringValue addRelationship(StringValue type, StringValue target, int idNumber) {
		StringValue id = createRelationshipId(idNumber);
		XmlElement relXml = xmlDocument.endMarker.addChildNamed("Relationship", false);
		
		relXml.putAttribute("Id", id);
		relXml.putAttribute("Type", type);
		relXml.putAttribute("Target", target);
		
		RelationshipEntry relEntry = new RelationshipEntry();
		relEntry.id = id == null ? null : (StringValue) id.retain();
		relEntry.type = type == null ? null : (StringValue) type.retain();
		relEntry.target = target == null ? null : (StringValue) target.retain();
		relEntry.element = relXml;
		
		CoreUtil.add(relationships, relEntry, false);
		
		return id;
	}
	
	public final void removeById(StringValue id) {
		if(id != null) {
			for(int iRel = 0, nRels = CoreUtil.count((ArgList)relationships); iRel < nRels; iRel++) {
				RelationshipEntry rel = (RelationshipEntry)CoreUtil.get(relationships, iRel);
				if(CoreUtil.equalsIgnoreCase(rel.id, id)) {
					xmlDocument.endMarker.removeChild(rel.element);
					CoreUtil.removeAt(relationships, iRel, true);
					break;
				}
			}
		}
	}
	
	public final void removeByType(StringValue type) {
		for(int iRel = 0, nRels = CoreUtil.count((ArgList)relationships); iRel < nRels; iRel++) {
			RelationshipEntry rel = (RelationshipEntry)CoreUtil.get(relationships, iRel);
			if(CoreUtil.equalsIgnoreCase(rel.type, type)) {
				xmlDocument.endMarker.removeChild(rel.element);
				CoreUtil.removeAt(relationships, iRel, true);
				break;
			}
		}
	}
	
	public final StringValue nextUniqueId(StringValue sidPattern, StringValue type) {
		for(int n = 2; ; n++) {
			StringValue sidLocal = new StringValue().setFormattedFrom(sidPattern, new Object[] { Integer.valueOf(n) });
		
			boolean fFound = true;
			for(int iRel = 0, nRels = CoreUtil.count((ArgList)relationships); iRel < nRels; iRel++) {
				RelationshipEntry pRel = (RelationshipEntry)CoreUtil.get(relationships, iRel);
				if(CoreUtil.equalsIgnoreCase(pRel.type, type) && CoreUtil.matches(pRel.target, sidLocal)) {
					fFound = false;
					break;
				}
			}
		
			if(fFound) return sidLocal;
			if(sidLocal != null) sidLocal.release();;
		}
	}
	
	private StringValue createRelationshipId(int n) {
		for(;;) {
			StringValue candidate = new StringValue().setFormattedFrom(new StringValue("rId%d"), new Object[] { Integer.valueOf(n) });
			
			boolean fAvailable = true;
			for(int iIdent = 0, nCount = CoreUtil.count((ArgList)relationships); iIdent < nCount; iIdent++) {
				if(CoreUtil.equalsIgnoreCase(((RelationshipEntry)CoreUtil.get(relationships, iIdent)).id, candidate)) {
					fAvailable = false;
					break;
				}
			}
		
			if(fAvailable) return candidate;
			if(candidate != null) candidate.release();
			n++;
		}
	}

}
