package com.brirolio.wiloki;

public class ValidationException extends Exception  {
    /**
     * Fixed serial version keeps serialized instances compatible.
     */
    private static final long serialVersionUID = 1L;
    
    public ValidationException()    {
    }
    
    public ValidationException(String detailMessage)    {
        super(detailMessage);
    }
}
