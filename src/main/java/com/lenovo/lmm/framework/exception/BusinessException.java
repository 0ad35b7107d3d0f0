/*
 * Unchecked exception carrying only a message, for business-rule failures.
 */
package com.lenovo.lmm.framework.exception;

/**
 * 称呼:业务异常
 *
 */
public class BusinessException extends RuntimeException{

    public BusinessException(String msg){
        super(msg);
    }
}
