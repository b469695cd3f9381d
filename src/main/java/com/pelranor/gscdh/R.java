package com.pelranor.gscdh;

public final class R {
	
	private R(){
		
	}
}
