package com.renmeno.jwb.chart;

/**
 * DataObject - a probability based schedule object -  
 *  a note with attached probability data and persistance data
 * 
 * **/

public interface DataObject 
{
}
