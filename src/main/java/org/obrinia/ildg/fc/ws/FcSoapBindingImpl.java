/*
 * Serves the File Catalog SOAP operations: getFCinfo reports settings read from a properties file
 * at construction, and getURL resolves LFNs by running an external script and parsing its output.
 * When authentication is required, getURL reads the caller's certificate DN from the security
 * context and turns it into a folder name. That name is joined with the delegation ID under the
 * delegatee storage path to locate userproxy.pem, whose validity is checked before the script
 * runs. The proxy path goes to the script as a "-p" argument ahead of the LFNs, and the script's
 * combined output becomes one TSURLInfo per LFN line. Failures leave getURL as a GetURLFault whose
 * code separates credential problems, invalid requests and general failures.
 */
package org.obrinia.ildg.fc.ws;

import de.desy.md.base.ConfProperties;
import de.desy.md.base.DoRuntime;
import de.desy.md.base.Timers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.MissingFormatArgumentException;

import org.apache.log4j.Logger;
import org.glite.security.SecurityInfo;
import org.glite.security.SecurityInfoContainer;
import org.glite.security.delegation.GrDPX509Util;
import org.glite.security.delegation.GrDProxyDlgeeOptions;
import org.glite.security.delegation.storage.GrDPStorageException;
import org.glite.security.util.axis.InitSecurityContext;

/**
 * An implementation of the File Catalog interface. Resolves LFNs
 * to SURLs by running an external script.
 * 
 */
public class FcSoapBindingImpl implements FCInterface {
	private static Logger logger = Logger.getLogger(FcSoapBindingImpl.class);
	
	// constants
	private static final String FC_INTERFACE_VERSION = "0.0.7";
	private static final String PROXY_OPTION = "-p";
	private static final String UNDEFINED = "undefined";
	private static final String USERPROXY = "userproxy.pem";
	/**
	 * parseOutput classifies each output line by these first characters as an LFN, SURL or
	 * access-code line; the value follows the first "=" on the line.
	 */
	private static final String PREFIX_LFN = "L";
	private static final String PREFIX_SURL = "S";
	private static final String PREFIX_ACCESS_CODE = "A";
	
	public static final String JVM_ARG_FC_PROPERTIES = "fc.configuration";
	public static final String JVM_ARG_DLGEE_PROPERTIES = "GLITE_DLGEE_PROPERTY";
	
    private static final String FC_GROUP_NAME = "fc.group.name";
    private static final String FC_GROUP_URL = "fc.group.url";
    private static final String FC_REQUIRES_AUTHN = "fc.requires.authn";
    private static final String FC_SCRIPT_GET_URL = "fc.script.geturl";

	private static final String FS = System.getProperty("file.separator");
	/**
	 * runScript joins output lines with this separator and parseOutput splits on it again, so both
	 * sides must keep using the same constant.
	 */
	private static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");
    private static final String CATALINA_BASE = System.getProperty("catalina.base");
    private static final String CATALINA_BIN_DIR = CATALINA_BASE + "/bin";
	private static final String CATALINA_CONF_DIR = CATALINA_BASE + "/conf";
	
    /**
     * The default configuration file and script are both resolved against the catalina.base system
     * property when the class is loaded.
     */
    private static final String DEF_PROPERTIES_FILE = CATALINA_CONF_DIR + "/fc.properties";		
    private static final String DEF_SCRIPT_GET_URL = CATALINA_BIN_DIR + "/geturl.sh";
		
    // FC internal configuration parameters
	private String groupName = UNDEFINED;
	private String groupURL = UNDEFINED;
	/**
	 * Authentication stays required unless the configuration file loads and sets this key to
	 * false.
	 */
	private boolean requiresAuthN = true;
	
	/**
	 * Filled in as a side effect of getStoragePath and read again by getProxyFileLocation for its
	 * containment check.
	 */
	private String storagePath = null;	
	private String getUrlScript = DEF_SCRIPT_GET_URL;

    public FcSoapBindingImpl() throws GetURLFault {

        String confFile = System.getProperty( JVM_ARG_FC_PROPERTIES, DEF_PROPERTIES_FILE );
 		logger.info("FC Configuration file: " + confFile);
		
 		try {
	        // If isLoaded reports false, all four settings keep their field defaults and
	        // construction still succeeds.
	        if( isLoaded( confFile ) ) {			
				groupName = ConfProperties.getString( confFile, FC_GROUP_NAME, UNDEFINED );
				groupURL = ConfProperties.getString( confFile, FC_GROUP_URL, UNDEFINED );
				requiresAuthN = ConfProperties.getBoolean( confFile, FC_REQUIRES_AUTHN, true );				
				getUrlScript = ConfProperties.getString( confFile, FC_SCRIPT_GET_URL, DEF_SCRIPT_GET_URL );
				// checkFile throws rather than returning false; a missing script is a
				// FileNotFoundException and so lands in the IOException branch below.
				if( ! checkFile(getUrlScript, false) ){
					throw new Exception("inaccessible getUrlScript file: " + getUrlScript);
				}
	        }
			
			if( logger.isDebugEnabled() ){
			    logger.debug("Property " + FC_GROUP_NAME + ": " + groupName);
			    logger.debug("Property " + FC_GROUP_URL + ": " + groupURL);		
			    logger.debug("Property " + FC_REQUIRES_AUTHN + ": " + requiresAuthN);		
			}
	     } catch (java.io.IOException e) {
			logger.error("Load configuration file failed: " + e.getMessage());
			// file can't be loaded for some reason
			// throw fault
			throw new GetURLFault( e, TGetURLFault.FC_FAILURE );
		} catch (MissingFormatArgumentException e) {
			logger.error("Missing Properties Exception: " + e.getMessage());
			// throw fault
			throw new GetURLFault( e, TGetURLFault.FC_FAILURE );			
	     } catch (Exception e) {
			logger.error(e.getMessage());
			throw new GetURLFault( e, TGetURLFault.FC_FAILURE );
		}				
    }

   /**
    * Retrieves Backend info.
    */
    public TFCinfo getFCinfo() throws RemoteException {

		return new TFCinfo( groupName, groupURL, FC_INTERFACE_VERSION, requiresAuthN );
    }

   /**
    * Retrieves a list of SURLs from a LFN.
    */
    public TGetURL getURL( String delegationID, String[] lfnList) throws GetURLFault {

    	logger.debug("Starting the operation: getURL");

    	TGetURL response = new TGetURL();
    	response.setQueryTime(Calendar.getInstance());    	

    	try {
    		// An empty list becomes FC_INVALID_REQUEST through the IllegalArgumentException
    		// branch; a null list fails with a NullPointerException and becomes FC_FAILURE
    		// instead.
    		if (lfnList.length == 0) {
    			throw new IllegalArgumentException("lfnList is empty."); 
    		}    		
    		logger.debug("Request lfnList: " + Arrays.toString(lfnList));

    		List<String> scriptArgs = new ArrayList<String>();
    		
    		String proxyFileLocation = null; 
    		
    		if( isRequiresAuthN() ){
    		
	 			String certDN = getCaller();	    		
	    		// A missing DN, including one lost because getCaller swallowed an exception, is
	    		// reported as FC_FAILURE, not as FC_NO_CREDENTIALS.
	    		if(certDN == null || certDN.length() == 0){
	    			throw new Exception("Authentication is required. Use secure port." );
	    		}
	
	    		// A missing proxy file, or one outside the caller's folder, arrives as
	    		// GeneralSecurityException and maps to FC_NO_CREDENTIALS, as does a certificate
	    		// that isProxyValid rejects; other lookup errors become FC_FAILURE.
	    		proxyFileLocation = getProxyFileLocation( delegationID, certDN );		
		       	isProxyValid( proxyFileLocation );
		       	// Option and path form a single argument with no space, e.g.
		       	// -p/storage/_2FC_3DDE/ildg/userproxy.pem.
		       	scriptArgs.add(PROXY_OPTION + proxyFileLocation);
    		}

    		for(String lfn : lfnList){
	       		scriptArgs.add(lfn);
    		}

    		String output = runScript(getUrlScript, scriptArgs);
    		
    		// runScript returns null both on a non-zero exit code and on any exception while
    		// starting or reading the process.
    		if(output == null){
    			throw new Exception("Script output is null.");
    		}
    		logger.debug("setting up results list to the response");

    		TSURLInfo[] surlInfos = parseOutput(output);
    		
    		response.setResultList( surlInfos );
    		// The count reported is the number of requested LFNs, not the number of records
    		// parsed; a mismatch is only logged below.
    		response.setNumberOfResults( lfnList.length );
    		
    		if( (surlInfos == null && lfnList.length != 0) || surlInfos.length != lfnList.length){
    			logger.warn("number of LFN records from output isn`t equal to number of lfnList.length.");
    		}
    	} catch (GeneralSecurityException e) {	    	
    		throw new GetURLFault( e, TGetURLFault.FC_NO_CREDENTIALS );
    	} catch (IllegalArgumentException e) {
    		logger.error(e.getMessage());	    		
    		throw new GetURLFault( e, TGetURLFault.FC_INVALID_REQUEST );
    	} catch (Exception e) {
    		logger.error(e.getMessage());	    		
    		throw new GetURLFault( e, TGetURLFault.FC_FAILURE );
    	}
    	return response;
    }
    
       
    /**
     * Parses script output line by line: a line starting with "L" holds
     * an LFN, the following lines starting with "S" hold its SURLs and a
     * line starting with "A" holds its access code. The value of each
     * line is the text after the first "=".
     * 
     * @param output is the text array
     */
    
    private TSURLInfo[] parseOutput(String output) {

		// surlInfo is the record being built and surls collects its SURLs; both are replaced at
		// each LFN line, and the previous record is stored at that moment.
		List<TSURLInfo> surlInfos = new ArrayList<TSURLInfo>();
		logger.debug("Script Output:\n" + output);
		String[] records = output.split(LINE_SEPARATOR);
		
		List<String> surls = null;
		TSURLInfo surlInfo = null;
		
		for (int i=0; i<records.length; i++){
		    String record = records[i].trim();
		    
		    if(record.length() == 0) continue;
		    logger.debug("record is:" + record);
			
		    if( record.startsWith(PREFIX_LFN) ){ // it's an LFN line
				
				if (surlInfo != null){
					// add incomplete previous record
					int size = surls.size();
					// When an LFN has no SURL lines, numberOfSURL and surlList are left as the
					// TSURLInfo constructor set them.
					if (size != 0){
						surlInfo.setNumberOfSURL(size);
						surlInfo.setSurlList(surls.toArray(new String[size]));
					}
					surlInfos.add(surlInfo);
				}
				// create new list instance to collect those SURLS that belong to the current LFN
				surls = new ArrayList<String>();
				surlInfo = new TSURLInfo(parseString(record));						
			
		    } else if( record.startsWith(PREFIX_SURL) ) {
				// SURL or access-code lines that come before the first LFN line are logged and
				// dropped.
				if (surls != null){
					surls.add(parseString(record));
				} else{
					logger.warn("why surls is null !?");
				}
		    }else if( record.startsWith(PREFIX_ACCESS_CODE) ) {
				if (surlInfo != null){
					surlInfo.setAccessCode(TAccessCode.fromString(parseString(record)));
				} else{
					logger.warn("why surlInfo is null !?");
				}

		    } else {
		    	logger.warn("Not a valid record."); 
		    }			
		} // end   	for ()
			
		// The last record has no following LFN line to flush it, so it is stored here under the
		// same rules.
		if(surlInfo != null){
			int size = surls.size();
			if (size != 0){
				surlInfo.setNumberOfSURL(size);
				surlInfo.setSurlList(surls.toArray(new String[size]));
				}
			surlInfos.add(surlInfo);
		}
		return surlInfos.toArray(new TSURLInfo[surlInfos.size()]);
    }
    
	private boolean isRequiresAuthN() throws Exception {
		logger.info("Authentication is " + (requiresAuthN ? "required." : "not required.") );
		
		return requiresAuthN;
	}
	
    /**
     * Returns null when reading the security context throws, otherwise the client name as given,
     * which may be empty; getURL treats both null and empty as unauthenticated.
     */
    private String getCaller() {
		logger.debug("Getting caller DN ...");    	
    	String caller = null;
        try {
            InitSecurityContext.init();
            SecurityInfo info = SecurityInfoContainer.getSecurityInfo();
            caller = info.getClientName();			
            logger.info("Caller is: " + ((caller == null || caller.length() == 0) ? UNDEFINED : caller));
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
    
        return caller;
    }
    
    
    /**
     * Reads the delegatee options from the property file GrDPX509Util names, returns their storage
     * directory and also stores it in the storagePath field; a read error or a null directory
     * becomes GrDPStorageException.
     */
    private String getStoragePath() throws GrDPStorageException {
		logger.debug("Getting storage path ...");
       	GrDProxyDlgeeOptions dlgeeOpt = null;
 		try {       	
			dlgeeOpt = new GrDProxyDlgeeOptions(GrDPX509Util.getDlgeePropertyFile());
 		} catch (IOException e) {
 			throw new GrDPStorageException("Failed to get proxy storage path. IOException: " + e.getMessage());
 		}
		
       	if (logger.isDebugEnabled()) {
			logger.debug("Using DLGEE properties: DN: "
					+ dlgeeOpt.getDlgeeDN() + ". Organization: " + dlgeeOpt.getDlgeeOrganization() + "." +
					" OrgUnit: " + dlgeeOpt.getDlgeeOrgUnit() + ". CommonName: "
					+ dlgeeOpt.getDlgeeCommonName() + ". Country: "
					+ dlgeeOpt.getDlgeeCountry() + ". Email: "
					+ dlgeeOpt.getDlgeeEmail() + ". Pass: <hidden>. proxyFile: "
					+ dlgeeOpt.getDlgeeProxyFile() + ". "
					+ "delegationStorageFactory: "
					+ dlgeeOpt.getDlgeeStorageFactory() 
					);
		}
		
		storagePath = dlgeeOpt.getDlgeeStorage();
		
		if(storagePath == null){
			throw new GrDPStorageException("Failed to get proxy storage path.");
		}
		logger.info("storagePath = " + storagePath);
		
		return storagePath;
	}
    
    /**
     * Generates proxy file name using delegationID supplied by the client 
     * and encoded certificate DN of the client and returns absolute path to
     * proxy file.
     * 
     * @param dlgID delegation ID supplied by the client
     * @param certDN certificate DN of the client
     * @return absolute path to the proxy file
     * @throws GeneralSecurityException if the proxy file was not found
     */
    
 	private String getProxyFileLocation( String dlgID, String certDN ) throws GeneralSecurityException, Exception {
		logger.debug("Getting proxy file location ...");
 		
	    String dnDir = null;
		try {
			try {
				// URL-encoding turns the DN into a single path segment, then every % becomes _;
				// e.g. "/C=DE/O=X" becomes "%2FC%3DDE%2FO%3DX" and then "_2FC_3DDE_2FO_3DX".
				dnDir = URLEncoder.encode( certDN, "UTF-8" ).replaceAll("%", "_");
				logger.debug("dnDir = " + dnDir);
			} catch (IOException e) {
		    	logger.error("Encode DN to dirname failure: " + e.getMessage());
				throw new RuntimeException("Encoding DN to DirName Failure.");
			}

 			// getStoragePath runs first in this expression and sets the storagePath field that the
 			// check below relies on.
 			String proxyFile = getStoragePath() + FS + dnDir + FS + dlgID + FS
 						+ USERPROXY; // .pem file should be in PEM format
 			logger.info("proxyFile = " + proxyFile);
 			// The canonical path must begin with the caller's folder plus a separator; a
 			// delegation ID such as "../other" resolves outside it and is reported as a missing
 			// proxy.
 			if( ! new File(proxyFile).getCanonicalPath().startsWith(new File(storagePath + FS + dnDir).getCanonicalPath() + FS) ){
 				throw new FileNotFoundException("Proxy file is outside the caller's directory: " + proxyFile);
 			}
	
 			// checkFile throws FileNotFoundException when the file is absent, which maps to
 			// GeneralSecurityException, but IOException when it is unreadable or unwritable, which
 			// becomes a RuntimeException below.
 			if( ! checkFile(proxyFile, true) ){
 				return null;
 			}
 			return proxyFile;		
		} catch (FileNotFoundException e) {
 			logger.info("Get proxy file failure: " + e.getMessage());
 			throw new GeneralSecurityException("Proxy file was not found. Use delegation service.");
		} catch (GrDPStorageException e) {
			logger.error("Find storage element failure: " + e.getMessage());
			throw new RuntimeException("Find storage element Failure.");
		} catch(Exception e){
			 logger.warn("Get proxy failure: " + e.getMessage());
			 throw new RuntimeException("Get proxy file failure.");
		}
 	}
 	
	/**
	 * Checks if the proxy file is valid, returns true if the proxy is valid or else
	 * throws GeneralSecurityException 
	 * 
	 * @param proxyFile location of the user proxy
	 * @return boolean
	 */
	private boolean isProxyValid(String proxyFile) throws GeneralSecurityException {
		logger.debug("Validating proxy: " + proxyFile + "...");
	
		// Loads a certificate from the PEM file with GrDPX509Util and checks its validity period
		// against the current time; any failure, including a null path, becomes
		// GeneralSecurityException, so the method either returns true or throws.
		try (FileInputStream in = new FileInputStream(proxyFile)) {
	    	X509Certificate proxy = 
	    		GrDPX509Util.loadCertificate(in);
	    	proxy.checkValidity();
	    	
	      logger.debug("Proxy is valid until " + proxy.getNotAfter());
		} catch (Exception e) {
	    	logger.warn("Proxy validation error: " + e.getMessage());
			throw new GeneralSecurityException("Proxy validation failed. Use delegation service."); 
	    }
	
	    return true;
	}    


   /*
    * Runs script and returns text output in case of success, or returns null.
    * 
    */
	private String runScript(String script, String arg) {
		String trimmed = arg.trim();
		List<String> args = trimmed.length() == 0
				? new ArrayList<String>()
				: Arrays.asList(trimmed.split("\\s+"));
		return runScript(script, args);
	}

   /*
    * Runs script with each element of args passed as a separate argument
    * and returns text output in case of success, or returns null.
    * 
    */
	private String runScript(String script, List<String> args) {
		final String OPERATION = "runScript";
		String response = null;
		
		try {
				Timers.startTimer();
			
				try {
					logger.debug("Trying to start the script: " + script);
					
					// The script path is the command and each argument is a separate list entry,
					// so no shell interprets the values.
					List<String> command = new ArrayList<String>();
					command.add(script);
					command.addAll(args);
					ProcessBuilder pb = new ProcessBuilder(command);
					// Standard error is merged into the returned text, so diagnostic lines reach
					// parseOutput and are logged as invalid records unless they start with L, S or
					// A.
					pb.redirectErrorStream(true);
					Process process = pb.start();
					StringBuilder out = new StringBuilder();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(process.getInputStream()));
					try {
						String line;
						// All output is read to end of stream before waitFor, so the child cannot
						// stall on a full pipe while this thread waits for it to exit.
						while ((line = reader.readLine()) != null) {
							out.append(line).append(LINE_SEPARATOR);
						}
					} finally {
						reader.close();
					}
					// Output is kept only on exit code 0; otherwise response stays null, which
					// getURL turns into FC_FAILURE.
					if (process.waitFor() == 0) {
						response = out.toString();
					}
	
				} catch (Exception e) {
					logger.error(e.getMessage());
				}
		} finally {			
			Timers.endTimer(response != null ? "Running " + OPERATION : null);
		}
		return response;
	}

  	private  String parseString(String record){
    	return record.substring(record.indexOf("=") + 1).trim();
    }
  	
	/**
	 * Loads the file into ConfProperties only if it is not loaded already, and returns false when
	 * that load fails.
	 */
	private boolean isLoaded(String propertiesFilename) throws Exception {
		if( ! ConfProperties.isLoaded( propertiesFilename ) ) {
			if ( ! ConfProperties.load( propertiesFilename ) )
			    return false;
		}
		return true;
	}
    	
	/**
	 * Returns true or throws, never false: an absent file gives FileNotFoundException, a directory
	 * or unreadable file gives IOException, and when canWrite is set an unwritable file gives
	 * IOException too.
	 */
	private boolean checkFile( String filename, boolean canWrite ) throws FileNotFoundException, IOException {
		logger.debug("Checking file: " +  filename + " , canWrite = " + canWrite);

		File aFile = new File(filename);
						
		if ( aFile == null ){
			throw new NullPointerException("File should not be null: " + filename);
		}
		if ( !aFile.exists() ){
			throw new FileNotFoundException ("File does not exist: " + aFile);
		}
		if ( aFile.isDirectory() ){
			throw new IOException("Should not be a directory: " + aFile);
		}
		if ( !aFile.canRead() ){
			throw new IOException("File cannot be read: " + aFile);
		}
		
		if(canWrite){
			if ( !aFile.canWrite() ){
				throw new IOException("File cannot be written: " + aFile);
			}
		}
		logger.debug("File " + aFile + " checked successfully.");		

		return true;
	}
}
