package com.ibm.rational.rpe.common.template.model;

import com.ibm.rational.rpe.common.data.expression.IExpression;
import com.ibm.rational.rpe.common.dataset.DataSource;
import com.ibm.rational.rpe.common.template.visitor.Visitable;
import com.ibm.rational.rpe.common.template.visitor.Visitor;
import com.ibm.rational.rpe.common.utils.XSDSchemaAccessImpl;

import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 * The DataLink class models the data context (dataLink).
 * 
 * This is the base class for any model-specific representation.
 * It contains a source model description and an optional reference to a 
 * related structural context. This allows for the nesting of data
 * contexts.
 * 
 * Attributes:
 * -query indicates the qualified name (QName) of the model's
 * 		structural path to the current dataset
 * -handle is used to reference the dataSet in 
 * 		the run-time environment of an instance
 * -limit is an optional number of datasets
 * -dataSourceID point to a specific DataSource
 * -context
 * -sort
 * -filter
 */
public class DataLink implements Visitable {
    
    final static public String EXPRESSION_VALUE_CALIFICATOR=  "_value"; //$NON-NLS-1$ 

    public static final String XSI_NAMESPACE="http://www.w3.org/2001/XMLSchema-instance"; //$NON-NLS-1$
    public static final String XSI_TYPE_ATTRIBUTE="type";									//$NON-NLS-1$
    public static final String XSI_TYPE_ATTRIBUTE_PREFIXED="xsi:type";						//$NON-NLS-1$
    
	public static final String QUERY_SEPARATOR="/";
	public static final String CAST_START="(";
	public static final String CAST_END=")";

	
	// the query path to the data context
	private String query=null;
	
    // cached absolute forms of the query, computed on demand
	private String absoluteq=null;
	private String absoluteq_annotated=null;
	private String absoluteq_nocast=null;
	
	// the handle of the dataset
	private String handle=null;

    // the data source
	private String dataSourceID=null;

	// a limit for the number of datasets
    private int limit=0; 
    
    // reference to related data context
    private DataLink context=null;

	// a reference to the data source
	private DataSource source=null;
	
	private Sort sort = new Sort();
	private Filter filter = new Filter();
	private XSDElementDeclaration declaration = null;
	private String cast = null;
	private boolean castCalculated = false;
	
	public DataLink() {}
	
	/**
	 * is calculating or returning the cast if exists in the query and
	 * calculates or returns the string 
	 * @return: the applied cast in the query of this object <br>
	 * ex query=/ZZZ/YYY(EEEE) return EEEE
	 */
	public String getCast(){
	
		// The cast is computed once for each query set.
		if (castCalculated) 
			return cast;
		else	
		castCalculated = true; 
 
 		String absoluteq=getAbsoluteQName();
 		
 		// Only the last path segment is searched, e.g. "/A(T)/B(U)" gives "U".
 		String[] segments=absoluteq.split(QUERY_SEPARATOR);
 		String lastSegment=segments[segments.length-1];
 		
 		int 	start=-1;
 				
 		while ((start=lastSegment.indexOf(CAST_START, start+1))>=0)
 		{
 			// An opening bracket without a closing one after it is skipped and the search
 			// continues; if none closes, the cast stays null.
 			int stop=lastSegment.indexOf(CAST_END, start);
 			if (stop>=0)
 			{
 				cast = lastSegment.substring(start+1, stop);
 				break;
 			}
 		}
 	
	return cast;
}

	//
	// getters for attributes
	//	
	public int getLimit() { return limit; }
	public void setLimit(int limit) { this.limit=limit; }

	public String getHandle() { return handle; }
	public void setHandle(String handle) { this.handle=handle; }
	
	public void setSource(DataSource source) {this.source = source;}
	public DataSource getSource() {return source;}

	public Sort getSort(){ return sort;}
	public void setSort(Sort sort) {this.sort = sort;}

	public Filter getFilter() {return filter;}
	public void setFilter(Filter filter) {this.filter = filter;}
	
	public DataLink getContext() { return context; }
	public void setContext(DataLink context) { this.context = context; }

	public String getDataSourceID() { return dataSourceID; }
	public void setDataSourceID(String dataSourceID) { this.dataSourceID = dataSourceID; }
	
	public String getQuery() { return query; }
	/**
	 * The absolute, no-cast and annotated forms and the cast are computed again for the new query.
	 */
	public void setQuery(String query) { this.query=query;absoluteq=null;absoluteq_nocast=null;absoluteq_annotated=null;castCalculated=false;}

	public XSDElementDeclaration getDeclaration() {return declaration;}
	public void setDeclaration(XSDElementDeclaration declaration) {this.declaration = declaration;}
	/**
	 * this method is using the query to check if the it is referencing a parent node(parent dataLink) and return the 
	 * whole absolute query (query+absolue query of the parent)
	 * @return the absolute query without any resolving to the parent query, just adding to the query the absolute query of the parent
	 */
	public String getAbsoluteQName(){
		
		if (this.absoluteq!=null)
		return absoluteq;

		String tempQuery=getQuery();
		if (this.getContext() != null) {  
													//
			int index=tempQuery.indexOf('$');		// The query starts with '$xyz/', so we have to replace the 
			if(index >= 0)							// '$'-starting part by the query of the context-datalink
			{										//
				int indexEnd=tempQuery.indexOf(QUERY_SEPARATOR, index);
				// The substring keeps the separator, so "$ctx/B" under a context with absolute
				// query "/A" gives "/A/B". A "$" with no later separator gives indexEnd -1 and
				// throws.
				tempQuery=tempQuery.substring(indexEnd);	
			}										//
			else									// If the query does not contain '$' at the beginning, we just 
			{			 							// append the given Datalink query at the end				
				tempQuery=QUERY_SEPARATOR+tempQuery;
			}	
			
			// Recurses up the context chain; each parent caches its own absolute query.
			absoluteq=this.getContext().getAbsoluteQName()+tempQuery;
		}
		else
		{
			absoluteq=tempQuery;
		}
		
		return absoluteq;

	}
	
	/**
	 * @return the absolute query without any cast or resolving to the parent path
	 */
	public String getAbsoluteQNameNoCast(){
		
		if (this.absoluteq_nocast!=null)
		return absoluteq_nocast;
		
		
		absoluteq_nocast=getAbsoluteQName();
		
		int 	start=-1;
		
		while ((start=absoluteq_nocast.indexOf(CAST_START, start+1))>=0)
		{
			int stop=absoluteq_nocast.indexOf(CAST_END, start);
			if (stop>=0)
			{
				// Each bracketed part is removed, e.g. "/A(T)/B" becomes "/A/B"; an unclosed
				// bracket cuts the rest of the string.
				absoluteq_nocast=absoluteq_nocast.substring(0, start)+absoluteq_nocast.substring(stop+1);
			}
			else
				absoluteq_nocast=absoluteq_nocast.substring(0, start);
		}
		
		return absoluteq_nocast;

	}
	public String getAbsoluteQNameAnnotated(){
		//TODO: handle choice cases. we have to return a list of possible types.
		if (this.absoluteq_annotated==null)
		{
			 // Needs a source with a model schema; falls back to the plain absolute query when
			 // annotation yields an empty string.
			 XSDSchemaAccessImpl xsdAccess=new XSDSchemaAccessImpl(this.getSource().getModelSchema().getSchema());
			 absoluteq_annotated=xsdAccess.getAnnotatedQuery(getAbsoluteQName());
			 if (absoluteq_annotated.length()==0) 
				 absoluteq_annotated = absoluteq;			 
		}
		
		return absoluteq_annotated;

	}
	
	/**
	 * @return  the query without any resolution of the '$' character. 
	 */
	public String getRelativeQName(){
		
		String result=null;
		String tempQuery;
		if (this.getContext() != null) {  
										//
			tempQuery=getQuery();
			int index=tempQuery.indexOf('$');		// The query starts with '$xyz/', so we strip the 
			if(index >= 0)							// '$'-starting part including the separator
			{										//
				int indexEnd=tempQuery.indexOf(QUERY_SEPARATOR, index);
				// Unlike the absolute form, the separator is dropped too, so "$ctx/B" becomes "B".
				tempQuery=tempQuery.substring(indexEnd+1);	
			}										//
			
			result=tempQuery;
		}
		else
		{
			result=getQuery();
		}
		
		return result;

	}
	
	/**
	 * is returning the same query without integrated cast  
	 * for example for the query=/ZZZ/YYY(EEEE) return /ZZZ/YYY
	 * @return the relative query without cast
	 */
	public String getRelativeQNameNoCast(){
		
		String result=getRelativeQName();
		
		int 	start=-1;
		
		while ((start=result.indexOf(CAST_START, start+1))>=0)
		{
			int stop=result.indexOf(CAST_END, start);
			if (stop>=0)
			{
				result=result.substring(0, start)+result.substring(stop+1);
			}
			else
				result=result.substring(0, start);
		}
		
		return result;
	}
	
	
	/**
	 * This function replaces the current qualified name of the property by the given value.
	 * @param express: is the property to add to the current qualified name.<br> 
	 * @return the query to the new property <br>
	 * for example:<br>
	 * for the field formatting, if the given query is
	 * 		<formatInfo>fileFormat</formatInfo> 
	 * used to:
	 * 		create query: <formatInfo>fileFormat</formatInfo>/'_value'
	 * now it has to create the following query 
	 * 		urn:dfgdf#xpointer(/Article.text/Article.text.Cell/Article.text.Content[4]/'_value'/Article.text.Content.formatting/formatSummary/fileFormat)
	 * the '_value' suffix name is used to designate the content of the tag of the innerXML itself and not the result of a property. 
	 */
	public String createAbsoluteExpressQName(String express){
		// Any property name containing "_value" refers to the element content itself, so the
		// current query is returned unchanged.
		if (express.indexOf(EXPRESSION_VALUE_CALIFICATOR)>=0)
			return getAbsoluteQName();		
		
		XSDSchemaAccessImpl  sa = new XSDSchemaAccessImpl(this.declaration.getSchema());
		XSDTypeDefinition typedef=sa.getTypeFromQuery(this.getAbsoluteQName()); 
		if(typedef == null)
		{
			// Falls back to the declared type when the schema lookup on the query finds none;
			// needs a declaration to be set.
			typedef=declaration.getTypeDefinition();
		}
			
		// Attributes are addressed in brackets, e.g. "/A/B/[id]", child elements as "/A/B/name".
		if(sa.getAttributesNames(typedef).contains(express))
			return this.getAbsoluteQName()+"/"+"["+express+"]";  //$NON-NLS-1$  $NON-NLS-2$  //$NON-NLS-3$
		else
			return this.getAbsoluteQName()+"/"+express;  //$NON-NLS-1$
	}	
	
	/**
	 * call the accept function of the visitor and visit the Datalink
	 */
    public void visit(Visitable parent,Visitor v) {
       
        // Sort and filter are visited only when the visitor accepts the begin event, but the end
        // event is always sent.
        if (v.handleBegin(parent,this,null)) {
        	
        	if (sort!=null)
        		sort.visit(this, v);
        	if (filter!=null)
                filter.visit(this, v);
        }
		v.handleEnd(parent,this,null);
       
    }
    
    /**
     * This method expands the query path using the handle of the context
     *
     */
    public void prepare()
    {
		String tempQuery=this.getQuery();
		
		
		if (this.getContext() != null) {  
									//
			int index=tempQuery.indexOf('$');		// The query starts with '$xyz.', so we have to replace the 
			if(index >= 0)							// '$'-starting part by the handle of the context-datalink
			{										//
				// The "$" part ends at the separator, which is kept, e.g. "$ctx/x" becomes handle + "/x".
				int indexEnd=tempQuery.indexOf(QUERY_SEPARATOR, index);
				tempQuery=tempQuery.substring(indexEnd);	
			}										//
			else									// If the query does not contain '$' at the beginning, we just 
			{			 							// append the given Datalink query at the end				
				tempQuery=QUERY_SEPARATOR+tempQuery;
			}	
			
			tempQuery=this.getContext().getHandle()+tempQuery;
		} 
		
		// Overwrites the query directly, so the cached absolute forms are not cleared.
		query=tempQuery;
	
		
    
    }
    
    /**
     * This method returns true if a filter is set
     *
     */
    public boolean hasFilter()
    {
      if (filter != null)
      	if (filter.isNative())
    	  return true;
      	else if (filter.isAltairFiler())
      	{
      		IExpression filterExpr = filter.getAltairFilter();
			if (filterExpr != null)
      			if ((filterExpr.toString()!=null)&& ( filterExpr.toString().length()>0))
      				return true;
      	}
        return false;
    }

    /**
     * This method returns true if a sort clause is set
     *
     */
    public boolean hasSort()
    {
      if (sort!=null)
      {
    	  if (sort.isNative())
    		  return true;
    	  else if (sort.getClauses().size()>0)
    		  return true;
      }	  
    
      return false;
    }
	
}
