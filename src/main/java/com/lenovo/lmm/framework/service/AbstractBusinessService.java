/*
 * Holds a logger and six SDOService references for subclasses to share. Each reference stays null
 * until its setter is called, so a subclass method that uses one needs that setter to have run
 * first.
 */
package com.lenovo.lmm.framework.service;

import com.lenovo.lmm.framework.persistence.support.SDOService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractBusinessService {

    /**
     * Built from getClass(), so entries carry the concrete subclass's name rather than this
     * abstract class's name.
     */
    protected final Log logger = LogFactory.getLog(getClass()); 
    
    protected SDOService amsService;//apk
    protected SDOService amsExtraService;
    protected SDOService dmsService;//dm
    protected SDOService authService;//pwd
    protected SDOService winstoreService;//pic
    protected SDOService pushticketService;//push
	
	public SDOService getAmsExtraService() {
		return amsExtraService;
	}

	public void setAmsExtraService(SDOService amsExtraService) {
		this.amsExtraService = amsExtraService;
	}

	public SDOService getAuthService() {
		return authService;
	}

	public void setAuthService(SDOService authService) {
		this.authService = authService;
	}

	public SDOService getAmsService() {
		return amsService;
	}

	public void setAmsService(SDOService amsService) {
		this.amsService = amsService;
	}

	public SDOService getDmsService() {
		return dmsService;
	}

	public void setDmsService(SDOService dmsService) {
		this.dmsService = dmsService;
	}

	public SDOService getWinstoreService() {
		return winstoreService;
	}

	public void setWinstoreService(SDOService winstoreService) {
		this.winstoreService = winstoreService;
	}

	public SDOService getPushticketService() {
		return pushticketService;
	}

	public void setPushticketService(SDOService pushticketService) {
		this.pushticketService = pushticketService;
	}

	
	
}
