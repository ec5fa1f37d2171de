/*
 * Response sent back to the web page. Code and remark live directly in the JSON, while data and
 * rows are held in Java fields and are only written into the JSON when toString runs. The path and
 * event fields travel with the object but are never serialized.
 */
package cloud.melvono.entity;

public class AResult extends AData {
    private AData data;
    private AList rows;
    private String path;
    private ResultEvent event = ResultEvent.Data;

    public AResult() {
        super();
        data = new AData();
        rows = new AList();
        init(ACode.SUCCESS, "");
    }

    public AResult(Integer code) {
        super();
        data = new AData();
        rows = new AList();
        init(code, "");
    }
    public AResult(Integer code, String remark) {
        super();
        data = new AData();
        rows = new AList();
        init(code, remark);
    }
    /**
     * Every constructor runs this, so each result starts with both code and remark keys; the
     * no-argument form uses ACode.SUCCESS and an empty remark.
     */
    private void init(Integer code, String remark) {
        this.put("code", code);
        this.put("remark", remark);
    }
    public enum ResultEvent {
        Data,
        Json,
        Forword,
        Redirect
    }
    public Integer getCode(){
        return getInteger("code");
    }
    public void setCode(Integer code){
        this.put("code",code);
    }
    public void setRemark(String remark) {
        this.put("remark",remark);
    }
    public String getRemark(){
        return getString("remark");
    }
    public void setData(AData data){
        this.data = data;
    }
    public void putData(String key, Object value){
        // Recreates data if setData(null) cleared it, so putData does not fail on a null map.
        if(data==null) data = new AData();
        data.put(key,value);
    }
    public AData getData(){
        return this.data;
    }

    public AList getRows(){
        return this.rows;
    }
    public void setRows(AList rows){
        this.rows=rows;
    }
    public String getPath(){
        return this.path;
    }
    public void setPath(String path){
        this.path=path;
    }

    public ResultEvent getEvent(){
        return event;
    }
    public void setEvent(ResultEvent event){
        this.event=event;
    }

    public void setResultId(int id){
        this.put("result_id",id);
    }

    @Override
    public String toString() {
        // Each call copies the current data and rows into the JSON, so putData calls made after an
        // earlier toString show up in the next one.
        this.put("data",data);
        this.put("rows",rows);
        return super.toString();
    }
}
