package com.seltaren.airtop.utils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.seltaren.log.Log2;

/**
 * SAX handler that collects each member element as a Job name/value pair into jobs, which
 * startDocument recreates. It matches on localName, which SAX fills only when namespace processing
 * is on.
 */
public class JobListHandler  extends DefaultHandler {
	
	public List<Job> jobs = null;
	
	Job currentJob = null;
	StringBuilder textBuffer;
	
	//This method is called at the start of an XML document.
	@Override
	public void startDocument() {
		
		jobs = new ArrayList<Job>();
	}
	
	//This method is called at the start of an XML element.
	@Override
	public void startElement(String uri, String localName, 
							String qName, Attributes atts) {
		
		// Reset at every element start, so collected text belongs to the element opened most
		// recently.
		textBuffer = new StringBuilder();
		
		if (localName.equals("member")){
			Log2.debug("parse ----Job start----");
			currentJob = new Job();
		}
		
		
		
	}
	
	//This method is called the end of an XML element.
	@Override
	public void endElement(String uri, String localName, 
			String qName){
		
		if (localName.equals("member")){
			//Add the Job object to the list
			jobs.add(currentJob);
		}
		else if (localName.equalsIgnoreCase("value")) {
			
		}
		else if (localName.equalsIgnoreCase("string")) {
			currentJob.setValue(textBuffer.toString());
		}
		else if (localName.equalsIgnoreCase("name")) {
			currentJob.setName(textBuffer.toString());
		}
		
		Log2.info("parse: "+localName.toString()+ "=========" + textBuffer.toString());
	}
	
	//This method is called between the start and end.
	@Override
	public void characters(char[] ch, int start, 
			int length ) {
	
		String textIn = new String(ch,start,length);
		// Appended because characters may deliver one text node in several chunks.
		textBuffer.append(textIn);
	
	}
	
	public class Job {
		  
		  public String name = "";
		  public String value ="";
		  
		  public void setName(String name) {
			  this.name = name;
		  }
		  
		  public void setValue(String value) {
			  this.value =value;
		  }
		}
}
