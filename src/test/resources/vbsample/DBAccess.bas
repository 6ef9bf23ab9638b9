Attribute VB_Name = "DBAccess"
Option Explicit

Public gConnection As ADODB.Connection
Private Const SERVICE_URL As String = "http://www.example.com/service"

Public Sub OpenConnection()
    On Error GoTo ErrHandler
    Set gConnection = New ADODB.Connection
    gConnection.ConnectionString = "Provider=SQLOLEDB;Data Source=192.168.10.5;User ID=sa;Password=secret"
    gConnection.Open
    Exit Sub
ErrHandler:
    MsgBox "Connection failed"
End Sub

Public Function ExecuteQuery(ByVal sql As String) As ADODB.Recordset
    Dim rs As ADODB.Recordset
    Set rs = gConnection.Execute(sql)
    Set ExecuteQuery = rs
End Function

Public Sub DeleteCustomer(ByVal customerId As Long)
    Dim sql As String
    sql = "DELETE FROM CUSTOMERS WHERE ID = " & customerId
    gConnection.Execute sql
End Sub
