/*
 * Identifies a shader variant by the defs pushed into it: the id is the sum of 2^defId over the
 * list, and equals compares only that id.
 */
package com.allarix.wp.shader;

import java.util.ArrayList;

public class ShaderId {
    public ArrayList<IShaderDef> shaderDefs = new ArrayList<IShaderDef>();
    protected int mId;

    @Override
    public boolean equals(Object o) {
        return o instanceof ShaderId && mId==((ShaderId)o).getUniqueId();
    }

    public int getUniqueId() {
        return mId;
    }

    /**
     * Recomputes the id from the whole list on each push.
     */
    public void pushDef(IShaderDef sd) {
        shaderDefs.add(sd);

        // Each def contributes its own bit to the id.
        mId = 0;
        for (IShaderDef isd : shaderDefs) {
            int defId = isd.getDefId();
            // Example: shape_square (1) plus quality_low (3) gives 2+8=10; pushing the same def
            // twice adds its bit twice, e.g. 2+2=4.
            mId += (Math.pow(2, defId));
        }
    }

    public static interface IShaderDef {
        public String getDefName();
        public int getDefId();
    }
}
