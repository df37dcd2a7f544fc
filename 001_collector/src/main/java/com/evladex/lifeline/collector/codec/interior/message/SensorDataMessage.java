/*
 * Carries a list of SensorData as one serialized blob that fills the whole body. encode ignores
 * any content argument and always serializes datas. decode deserializes every remaining byte back
 * into the list.
 */
package com.evladex.lifeline.collector.codec.interior.message;

import com.evladex.lifeline.collector.DecodeException;
import com.evladex.lifeline.collector.codec.MessageDecoder;
import com.evladex.lifeline.collector.codec.MessageReader;
import com.evladex.lifeline.collector.codec.annotation.Decoder;
import com.evladex.lifeline.collector.codec.interior.NetMessage;
import com.evladex.lifeline.collector.codec.interior.NetMessageDecoder;
import com.evladex.lifeline.collector.persistence.SensorData;
import com.evladex.lifeline.collector.util.SerializeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * 传感器数据报文
 *
 */
@Decoder(NetMessageDecoder.class)
public class SensorDataMessage extends NetMessage {

	private static final long serialVersionUID = 2298267163394316388L;
	
	private List<SensorData> datas;
	
	public SensorDataMessage() { }
	
	public SensorDataMessage(List<SensorData> datas) {
		this.datas = datas;
	}
	
	public SensorDataMessage(SensorData ... datas) {
		// The varargs form wraps the array with Arrays.asList, whose list is Serializable, as the
		// cast in encode needs.
		this(Arrays.asList(datas));
	}
	
	@Override
	public void decode(
			ChannelHandlerContext ctx,
			MessageDecoder decoder, 
			ByteBuf buffer) throws DecodeException {
		super.decode(ctx, decoder, buffer);
		
		MessageReader reader = new MessageReader(buffer);
		
		try {
			this.datas = SerializeUtil.deserialize(reader.readBytes(), SensorData.class);
		} catch (Exception e) {
			throw new DecodeException(e.getMessage(), e);
		} finally {
			reader.close();
		}
	}
	
	@Override
	public ByteBuf encode(byte[] content) throws Exception {
		// datas must be a Serializable list instance, or the cast throws ClassCastException.
		return super.encode(
				SerializeUtil.serialize((Serializable) this.datas));
	}
	
	/**
	 * 获取数据列表
	 * @return
	 */
	public List<SensorData> getDatas() {
		return this.datas;
	}

	@Override
	public String toString() {
		StringBuilder sbld = new StringBuilder();
		// Each item gets a leading comma, and the first one is removed below. Items a and b give
		// {SensorDataMessage:{data:[a,b]}}, and an empty list gives empty brackets.
		for (SensorData item : this.datas)
			sbld.append(",").append(item.toString());
		if (sbld.length() > 0)
			sbld.deleteCharAt(0);
		return sbld.insert(0, "{SensorDataMessage:{data:[").append("]}}").toString();
	}
	
}
