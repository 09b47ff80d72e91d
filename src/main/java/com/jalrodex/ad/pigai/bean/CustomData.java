/*
 * Empty serializable type with no fields or behaviour of its own.
 */
package com.jalrodex.ad.pigai.bean;

import java.io.Serializable;

public class CustomData implements Serializable{
}
