/*
 * Key for grouping draw work: equals matches pass, shader type, texture resource and ShaderId, and
 * ShaderId compares only its unique id.
 */
package com.allarix.wp.shader;

public class BatchId {
    public int pass;
    public ShaderId shaderId;
    public int textureResId;
    public ShaderManagerBase.ShaderType shaderType;
    
    public boolean equals(BatchId bid) {
        return 
            pass == bid.pass &&
            shaderType == bid.shaderType &&
            textureResId == bid.textureResId &&
            shaderId.equals(bid.shaderId);
    }
}
