/*
 * Stores efficiency logs through amsService only when the stored switch reads exactly "true". The
 * switch itself is read and updated through named SQL map statements.
 */
package com.lenovo.lmm.operation.sys.log.service;

import com.lenovo.lmm.framework.service.AbstractBusinessService;
import com.lenovo.lmm.operation.sys.log.LmsEfficiencyLog;

import java.util.List;

public class LmsEfficiencyLogServiceImpl extends AbstractBusinessService implements LmsEfficiencyLogService{

    public void insertLogs(List<LmsEfficiencyLog> logs){
        // The switch is read again for each batch, so turning it off takes effect on the next
        // call.
        String logSwitch = queryLmsSysLogSwitch();
        if ("true".equals(logSwitch)){
            amsService.batchInsert("amsAppLog.insertLogs", logs, logs.size());
        } 
    }
    public String queryLmsSysLogSwitch(){
        // String.valueOf turns a null result into "null", which the next check maps to "false";
        // any other value, such as "TRUE", is returned as it is and blocks inserts.
        String switchObj = String.valueOf(amsService.findObjectBySqlMap("amsAppLog.queryLmsSysLogSwitch",null));
        if (switchObj.length() == 0 || "null".equals(switchObj)){
            switchObj = "false";
        }
        return switchObj;
    }
    public void updateLmsSysLogSwitch(String isOn){
        amsService.updateBySqlMap("amsAppLog.updateSysLogSwitch", isOn);
    }

}
