package com.ibm.rational.rpe.common.utils;

import com.ibm.rational.rpe.common.log.MessagesMapping;
import com.ibm.rational.rpe.common.log.RPELog;
import com.ibm.rational.rpe.common.resources.Messages;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.eclipse.xsd.util.XSDResourceImpl;

/**
 * Helper to work with XML schemas.
 */
public class XSDSchemaHelper
{
	// the resource set
	private ResourceSet resourceSet = null;
	// the uri of the schema
	private String      rootURI     = null;

	public static final String RPE_MAPPINGS_FILE = "__RPE_MAPPINGS__";

	/**
	 * Implements a resource set which can download schemas and included schemas
	 */
	private class URLSchemaResource extends ResourceSetImpl
	{
		/**
		 * Maps the original remote URI string to the absolute path of its downloaded copy;
		 * getResource checks it first so each remote schema is fetched once, and downloadSchema
		 * writes it out as the mappings file.
		 */
		private HashMap<String, String> cache = new HashMap<String, String>();

		public HashMap<String, String> getCache()
		{
			return cache;
		}

		// the root URI
		private String         rootURI      = null;
		// the credential
		private Credential     credential   = null;
		// the folder where to store the downloaded schema
		private String         targetFolder = null;

		// to download the schemas..
		private URLDataProvider urlProvider = new URLDataProvider();

		private Random rnd = new Random();

		public URLSchemaResource(String rootURI, String targetFolder, Credential credential)
		{
			super();

			rnd.setSeed(System.currentTimeMillis());

			this.rootURI = rootURI;
			this.credential = credential;
			this.targetFolder = targetFolder;
		}

		/**
		 * Try to solve the included schema resources as file URI.
		 * 
		 * @param uri
		 *            the uri of the schema
		 * @return the resource of the schema or null
		 */
		public Resource solveFileURI(URI uri)
		{
			Resource result = null;


			String fileURI = uri.toFileString();
			if (fileURI == null)
			{
				return result;
			}

			String rootFileURI = URI.createURI(rootURI).toFileString();
			if (rootFileURI == null)
			{
				return result;
			}
			// Only the file name is kept, so included schemas are copied flat into targetFolder
			// and files with the same name from different folders overwrite each other.
			String schemaFileName = new File(fileURI).getName();
			String dst = new File(targetFolder, schemaFileName).getAbsolutePath();

			// The copy is a cache only; a failed copy is ignored and the resource still loads from
			// its own location.
			if (FileUtils.fileExists(fileURI))
			{
				try
				{
					FileUtils.copyFile(fileURI, dst);
				}
				catch (IOException e)
				{}

				result = super.getResource(uri, true);
			}
			else
			{
				// try again, falling to the incorrect schema URI xml:base="""file:parts/E-Mail Testcase
				// Specification Document (Detailed) - PartDescr.xsd"
				File f = new File(uri.toFileString());
				try
				{
					// Fallback: resolves the requested file name against the folder of the root
					// schema.
					File relative = new File(new File(new java.net.URI(rootURI)).getParent(), f.getName());
					if (FileUtils.fileExists(relative.getAbsolutePath()))
					{
						// cache
						try
						{
							FileUtils.copyFile(relative.getAbsolutePath(), dst);
						}
						catch (IOException e)
						{}

						result = super.getResource(URI.createFileURI(relative.getAbsolutePath()), true);
					}
				}
				catch (URISyntaxException e)
				{

					RPELog.getInstance().logMessage(MessagesMapping.RPE_2032, null, e, Messages.getInstance());
				}
			}
			return result;
		}

		/**
		 * Download the remote schema.
		 * 
		 * @param uri
		 *            the uri of the schema to download
		 * @return the http resource of the schema
		 */
		private Resource solveRemoteURI(URI uri)
		{
			Resource result = null;

			try
			{
				String localPath = urlProvider.cacheResource(uri.toString(), credential);
				RPELog.getInstance().logMessage(MessagesMapping.RPE_2026, new String[] { uri.toString() }, null, Messages.getInstance());

				// The millisecond timestamp plus a random 0..99 suffix keeps names distinct when
				// several schemas are fetched within the same millisecond, e.g.
				// "schema_1700000000000_42.xsd"; two fetches in one millisecond can still draw the
				// same suffix.
				String schemaFileName = "schema_" + System.currentTimeMillis() + "_" + rnd.nextInt(100) + ".xsd";
				String dst = new File(targetFolder, schemaFileName).getAbsolutePath();
				FileUtils.copyFile(localPath, dst);
				cache.put(uri.toString(), dst);

				result = super.getResource(URI.createFileURI(dst), true);
			}
			catch (Exception e)
			{}

			if (result == null)
			{
				try
				{
					// try again, falling to the incorrect schema URI xml:base="""http://schemas.microsoft.com/office/infopath/2003 /myXSD/2011-04-02T17:59:39/PartDescr.xsd"
					URI newURI = URI.createURI(rootURI);
					// Fallback: drops the last segment of the root URI and appends the last
					// segment of the requested URI, so ".../root/a.xsd" plus ".../bad base/b.xsd"
					// becomes ".../root/b.xsd".
					newURI = newURI.trimSegments(1);
					newURI = newURI.appendSegment(uri.segment(uri.segmentCount() - 1));

					String localPath = urlProvider.cacheResource(newURI.toString(), credential);

					RPELog.getInstance().logMessage(MessagesMapping.RPE_2027, new String[] { newURI.toString() }, null,
					        Messages.getInstance());

					String schemaFileName = "schema_" + System.currentTimeMillis() + "_" + rnd.nextInt(100) + ".xsd";
					String dst = new File(targetFolder, schemaFileName).getAbsolutePath();
					FileUtils.copyFile(localPath, dst);
					// The entry is keyed by the requested URI, not by the rebuilt one, so a later
					// request for the same reference hits the cache.
					cache.put(uri.toString(), dst);

					result = super.getResource(URI.createFileURI(dst), true);
				}
				catch (Exception e)
				{}
			}

			return result;
		}

		@Override
		public Resource getResource(URI uri, boolean loadOnDemand)
		{
			// If already cached, do not download again
			String localCopy = cache.get(uri.toString());
			if (localCopy != null)
			{
				// Loads the cached local file instead of the remote URI, so the resource returned
				// carries a file URI.
				return super.getResource(URI.createFileURI(localCopy), true);
			}

			Resource result = null;

			// First, try to solve it as a file
			result = solveFileURI(uri);
			
			// solve it as remote
			if (result == null)
			{
				result = solveRemoteURI(uri);
			}

			if (result == null)
			{
				RPELog.getInstance().logMessage(MessagesMapping.RPE_2025, new String[] { uri.toString() }, null, Messages.getInstance());
			}

			return result;
		}
		
		public void cleanup(){
			urlProvider.cleanup();
		}
	}

	/**
	 * Constructor.
	 */
	public XSDSchemaHelper()
	{
		super();

		// For solving relative file references
		resourceSet = new ResourceSetImpl()
		{
			/**
			 * To solve incorrect schemas files (manually created with absolute paths). If there is a resource useing as a schemaLcoation/base an incorrect relative path, the
			 * absolute path will be transformed in a relative one
			 * xml:base="""file:parts/E-Mail Testcase Specification Document (Detailed) - PartDescr.xsd" to
			 * 
			 * @param uri
			 *            the uri
			 * @return the resource
			 * @throws URISyntaxException
			 *             when the uri is invalid
			 */
			private Resource getIncorrectRelativeSchema(URI uri) throws URISyntaxException
			{
				// we cannot recover from here, *no root* for the relative resource
				if (rootURI == null)
				{
					// Relative resolution needs the root set by create, so the fallback gives
					// nothing before create has run.
					return null;
				}

				File f = new File(uri.toFileString());
				File relative = new File(new File(new java.net.URI(rootURI)).getParent(), f.getName());
				return super.getResource(URI.createFileURI(relative.getAbsolutePath()), true);
			}

			@Override
			public Resource getResource(URI uri, boolean loadOnDemand)
			{
				Resource result = null;
				try
				{
					// Failures while loading are swallowed so the relative-path fallback below can
					// run; loadOnDemand is ignored and loading is always requested.
					result = super.getResource(uri, true);
				}
				catch (Exception e)
				{}

				if (result == null)
				{
					try
					{
						// Fall back to incorrect schema which saves relative references as absolute paths
						result = getIncorrectRelativeSchema(uri);
					}
					catch (Exception e)
					{}
				}

				if (result == null)
				{
					RPELog.getInstance().logMessage(MessagesMapping.RPE_2028, new String[] { uri.toString() }, null,
					        Messages.getInstance());
				}
				return result;
			}
		};

		init();
	}

	/**
	 * Constructor.
	 * 
	 * @param resSet
	 *            the resource set
	 */
	public XSDSchemaHelper(ResourceSet resSet)
	{
		super();
		resourceSet = resSet;
		init();
	}

	/**
	 * Initialize the XSD resource factory.
	 */
	private void init()
	{
		XSDResourceFactoryImpl resourceFactory = new XSDResourceFactoryImpl();
		// The "*" key registers the XSD factory for every extension, so schemas with any suffix or
		// none are parsed as XSD.
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", resourceFactory);
	}

	/**
	 * Create the XSD schema from the specified URI.
	 * 
	 * @param uri
	 *            the schema URI
	 * 
	 * @return the schema
	 */
	public XSDSchema create(String uri)
	{
		// rootURI must be set before loading, because the fallback in getResource resolves
		// relative references against it.
		rootURI = uri;
		XSDResourceImpl xsdSchemaResource = (XSDResourceImpl) resourceSet.getResource(URI.createURI(uri), true);
		// The cast assumes the resource set produces XSDResourceImpl, which init ensures for the
		// default factory; a null resource here throws NullPointerException.
		return xsdSchemaResource.getSchema();
	}

	/**
	 * Create the XSD schema from a file.
	 * 
	 * @param file
	 *            the file which contains the schema
	 * @return the schema
	 */
	public XSDSchema create(File file)
	{
		rootURI = file.toURI().toString();
		XSDResourceImpl xsdSchemaResource = (XSDResourceImpl) resourceSet.getResource(URI.createURI(file.toURI()
		        .toString()), true);
		return xsdSchemaResource.getSchema();
	}

	/**
	 * Writes the schema mappings used to reference
	 * 
	 * @param mappings
	 * @param targetFolder
	 * @throws IOException
	 */
	public static final void writeSchemaMappings(HashMap<String, String> mappings, String targetFolder)
	        throws IOException
	{
		File mapfile = new File(targetFolder, RPE_MAPPINGS_FILE);
		BufferedWriter writer = new BufferedWriter(new FileWriter(mapfile));

		Map.Entry<String, String> entry = null;
		Iterator<Map.Entry<String, String>> iterator = mappings.entrySet().iterator();
		try
		{
			while (iterator.hasNext())
			{
				entry = iterator.next();
				// Entries with a null or empty key or value are skipped, so a URI with no stored copy
				// never reaches the file.
				if (entry.getKey() == null || entry.getKey().length() == 0 || entry.getValue() == null
				        || entry.getValue().length() == 0)
				{
					continue;
				}

				writer.write(entry.getKey());
				writer.newLine();
				// Only the file name is written, so the mappings stay valid when the folder is moved
				// with its schemas.
				File f = new File(entry.getValue());
				writer.write(f.getName());
				writer.newLine();
			}
			writer.flush();
		}
		finally
		{
			writer.close();
		}
	}

	/**
	 * Reads the schema mappings written by writeSchemaMappings.
	 * 
	 * @param sourceFolder
	 *            the folder which contains the mappings file
	 * @return the mappings from schema URI to local file name
	 * @throws IOException
	 */
	public static final HashMap<String, String> readSchemaMappings(String sourceFolder) throws IOException
	{
		File mappingsFile = new File(sourceFolder, RPE_MAPPINGS_FILE);
		HashMap<String, String> mappings = new HashMap<String, String>();

		BufferedReader reader = new BufferedReader(new FileReader(mappingsFile));

		String line = null;
		// The file alternates lines: URI, then local file name; an odd trailing URI line with no
		// name is dropped.
		boolean isURI = true;
		String uri = "";
		try
		{
			while ((line = reader.readLine()) != null)
			{
				if (isURI)
				{
					uri = line;
				}
				else
				{
					mappings.put(uri, line);
				}

				isURI = !isURI;
			}
		}
		finally
		{
			reader.close();
		}

		return mappings;
	}

	/**
	 * Downloads a schema and the referenced schemas from the specified url.
	 * 
	 * @param uri
	 *            the uri of the schema to download
	 * @param targetFolder
	 *            the target of the downloaded schemas
	 * @param credential
	 *            the credential to use
	 * @return the physical file uri of the downloaded schema
	 */
	public String downloadSchema(String uri, String targetFolder, Credential credential)
	{
		// The folder must exist before schemas are copied into it; the mkdirs result is not
		// checked.
		new File(targetFolder).mkdirs();

		XSDResourceFactoryImpl resourceFactory = new XSDResourceFactoryImpl();

		URLSchemaResource resourceImpl = new URLSchemaResource(uri, targetFolder, credential);
		resourceImpl.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", resourceFactory);

		Resource res = resourceImpl.getResource(URI.createURI(uri), true);

		// write now the schema mappings	
		try
		{
			// The mapping file is written even when the root schema failed to load. Without it the
			// download has failed.
			writeSchemaMappings(resourceImpl.getCache(), targetFolder);
		}
		catch (IOException e)
		{
			res = null;
		}
		
		// cleanup any temporary file left
		resourceImpl.cleanup();
		
		// the rest is done, just return
		if (res != null)
		{
			// This is the file URI of the local copy in targetFolder, or the original file URI
			// when the root was already local.
			return res.getURI().toString();
		}

		return null;
	}
}
