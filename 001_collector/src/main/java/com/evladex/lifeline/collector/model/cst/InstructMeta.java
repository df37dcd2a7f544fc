/*
 * Abstract description of one instruction datum: its data type, length, preset value, function
 * text and field value, all held as strings except the length. Subclasses decide how the value
 * becomes a number through getConvtRst and the five convt2 methods. This class only stores the
 * fields and gives them value-based equality. equals, hashCode and toString all read the same five
 * fields, so a subclass that adds state must extend all three together.
 */
package com.evladex.lifeline.collector.model.cst;

import java.io.Serializable;

/**
 * 表示一条指令说明数据
 *
 * 数据类型需要实现 {@link Object#hashCode()} 方法
 */
public abstract class InstructMeta implements Serializable
{
    /**
     * 数据类型
     */
    private String codeType;

    /**
     * 数据长度
     */
    private int len;

    /**
     * 预置值
     */
    private String defVal;

    /**
     * 功能描述
     */
    private String funDesc;

    /**
     * 现场值
     */
    private String currVal;

    /**
     * 获取用于内部处理时的数据类型
     *
     * @see {@link #convt2Int()}
     * @see {@link #convt2Short()}
     * @see {@link #convt2Long()}
     * @see {@link #convt2Float()}
     * @see {@link #convt2Double()}
     */
    public abstract Object getConvtRst();

    public abstract Integer convt2Int();

    public abstract Short   convt2Short();

    public abstract Long    convt2Long();

    public abstract Float   convt2Float();

    public abstract Double  convt2Double();

    // GETTER(S) AND SETTER(S) //

    public String getCodeType()
    {
        return codeType;
    }

    public void setCodeType(String codeType)
    {
        this.codeType = codeType;
    }

    public int getLen()
    {
        return len;
    }

    public void setLen(int len)
    {
        this.len = len;
    }

    public String getDefVal()
    {
        return defVal;
    }

    public void setDefVal(String defVal)
    {
        this.defVal = defVal;
    }

    public String getFunDesc()
    {
        return funDesc;
    }

    public void setFunDesc(String funDesc)
    {
        this.funDesc = funDesc;
    }

    public String getCurrVal()
    {
        return currVal;
    }

    public void setCurrVal(String currVal)
    {
        this.currVal = currVal;
    }

    // EQUALS AND HASH //

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Exact class match, not instanceof: two different subclasses with identical fields are
        // never equal, which keeps equals symmetric across the hierarchy.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        InstructMeta that = (InstructMeta) o;

        if (len != that.len)
        {
            return false;
        }
        // Each string field is compared null-safely: two nulls count as equal, while a null
        // against a non-null does not.
        if (codeType != null ? !codeType.equals(that.codeType) : that.codeType != null)
        {
            return false;
        }
        if (defVal != null ? !defVal.equals(that.defVal) : that.defVal != null)
        {
            return false;
        }
        if (funDesc != null ? !funDesc.equals(that.funDesc) : that.funDesc != null)
        {
            return false;
        }
        return currVal != null ? currVal.equals(that.currVal) : that.currVal == null;

    }

    @Override
    public int hashCode()
    {
        // Multiplier-31 hash over the same fields that equals uses; for example, with all strings
        // null and len 4 the result goes 0, 4, 124, 3844 and finally 119164.
        int result = codeType != null ? codeType.hashCode() : 0;
        result = 31 * result + len;
        result = 31 * result + (defVal != null ? defVal.hashCode() : 0);
        result = 31 * result + (funDesc != null ? funDesc.hashCode() : 0);
        result = 31 * result + (currVal != null ? currVal.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // Fields appear in declaration order, and a null string prints as the word null.
        final StringBuffer sb = new StringBuffer("InstructMeta{");
        sb.append("codeType='").append(codeType).append('\'');
        sb.append(", len=").append(len);
        sb.append(", defVal='").append(defVal).append('\'');
        sb.append(", funDesc='").append(funDesc).append('\'');
        sb.append(", currVal='").append(currVal).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
