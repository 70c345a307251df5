package audio2;

/**
 * Converts 16-bit PCM samples between a short and two bytes. A true bigEndian means the high byte
 * comes first; a false bigEndian means the low byte comes first.
 */
public class PcmByteCodec {
    /**
     * 混合两个sample
     * @return 混合后的sample
     */
    public static byte[] mixTwoSamples(byte sampleOneByte0, byte sampleOneByte1, byte sampleTwoByte0, byte sampleTwoByte1, boolean bigEndian) {
        short firstSample =  bytesToShort(sampleOneByte0, sampleOneByte1, bigEndian);
        short secondSample = bytesToShort(sampleTwoByte0, sampleTwoByte1, bigEndian);
        // 取两个sample的平均值
        short averageSampleShort = (short) (firstSample/2 + secondSample/2);

        return shortToBytes(averageSampleShort, bigEndian);
    }
    /**
     * 将short转为byte，存到sample中
     */
    public static byte[] shortToBytes(short data, boolean bigEndian) {
        byte[] sample = new byte[2];
        if (bigEndian){
            sample[1] = (byte) (data & 0xff);
            sample[0] = (byte) ((data >> 8) & 0xff);
        }else{
            sample[0] = (byte) (data & 0xff);
            sample[1] = (byte) ((data >> 8) & 0xff);
        }
        return sample;
    }

    /**
     * 将两个byte转为short
     * @param b0 指定的第一个byte
     * @param b1 指定的第二个byte
     * @return 合成的short
     */
    public static short bytesToShort(byte b0, byte b1, boolean bigEndian) {
        short s;
        if (bigEndian) {
            // The & 0xff mask stops sign extension. Without it, a negative low byte would set
            // every high bit when the two bytes are OR-ed.
            short s0 = (short) (b0 & 0xff);
            short s1 = (short) (b1 & 0xff);
            s0 <<= 8;
            s = (short) (s0 | s1);
        } else {
            short s0 = (short) (b1 & 0xff);
            short s1 = (short) (b0 & 0xff);
            s0 <<= 8;
            s = (short) (s0 | s1);
        }
        return s;
    }
}
